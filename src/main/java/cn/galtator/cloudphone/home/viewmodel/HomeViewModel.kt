package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM

/**
 * Copies the runtime fields plus canRenderStream() into one render-state value.
 */
internal fun CloudVM.deviceListV2RuntimeRenderState() = DeviceListV2RuntimeRenderState(
    status = status,
    cvmStatus = cvmStatus,
    waitMaintenance = waitMaintenance,
    stale = stale,
    runtimeStateLoaded = runtimeStateLoaded,
    bootTime = bootTime,
    canRenderStream = canRenderStream(),
)
