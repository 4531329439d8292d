/*
 * Maps cloud VMs to PadInfo entries of padCode and supplierType and passes them to batchReset2 for
 * the cloud reset route.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.PadInfo
import cn.galtator.cloudphone.service.vo.PadTaskResponse
import com.galtator.bean.cvm.CloudVM

/**
 * Unlike the local and KYY resets, padCode is passed as is, so a null code reaches PadInfo instead
 * of throwing.
 */
internal suspend fun ApiService.batchResetResponse(
    batch: List<CloudVM>,
): BaseResponseV2<PadTaskResponse?> =
    batchReset2(padInfoList = batch.map { vm -> PadInfo(padCode = vm.padCode, supplierCode = vm.supplierType) })
