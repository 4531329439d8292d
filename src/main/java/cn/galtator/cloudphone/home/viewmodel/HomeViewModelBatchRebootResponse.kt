/*
 * Builds one batch reboot request from a list of cloud VMs, sends it through
 * ApiService.batchReboot2 and returns the raw response so a caller can wrap it.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.PadInfo
import cn.galtator.cloudphone.service.vo.PadTaskRequest2
import cn.galtator.cloudphone.service.vo.PadTaskResponse
import com.galtator.bean.cvm.CloudVM

/**
 * Each VM becomes one PadInfo holding its padCode and supplierType, in list order. An empty list
 * is not checked and is sent as a request with no pads.
 */
internal suspend fun ApiService.batchRebootResponse(
    cloudStorageVms: List<CloudVM>,
    changeIp: Boolean,
): BaseResponseV2<PadTaskResponse?> =
    batchReboot2(
        PadTaskRequest2(
            padInfos = cloudStorageVms.map { vm ->
                PadInfo(padCode = vm.padCode, supplierCode = vm.supplierType)
            },
            // "2" requests a reboot with a new IP, "1" a plain reboot
            rebootType = if (changeIp) "2" else "1",
        ),
    )
