/*
 * Sends the pad codes of the given VMs to kyyPadReset for the KYY reset route.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.KyyPadReq
import com.galtator.bean.cvm.CloudVM

/**
 * The !! throws NullPointerException at the first VM with a null padCode, before any request is
 * sent.
 */
internal suspend fun ApiService.kyyPadResetResponse(
    batch: List<CloudVM>,
): BaseResponseV2<Unit> =
    kyyPadReset(request = KyyPadReq(batch.map { vm -> vm.padCode!! }))
