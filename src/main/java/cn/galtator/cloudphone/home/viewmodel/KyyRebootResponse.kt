/*
 * Sends a restart request for a single cloud VM, identified by its pad code.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.KyyPadReq

import com.galtator.bean.cvm.CloudVM

/**
 * padCode must be non-null, or the !! throws.
 */
internal suspend fun ApiService.kyyRebootResponse(cloudVM: CloudVM): BaseResponseV2<Unit> = kyyPadRestart(KyyPadReq(listOf(cloudVM.padCode!!)))
