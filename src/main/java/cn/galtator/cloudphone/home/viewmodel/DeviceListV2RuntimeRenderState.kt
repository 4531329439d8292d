package cn.galtator.cloudphone.home.viewmodel

/**
 * deviceListV2 运行时状态在 UI 层的投影。
 */
internal data class DeviceListV2RuntimeRenderState(
    val status: Int,
    val cvmStatus: Int,
    val waitMaintenance: Boolean?,
    val stale: Boolean,
    val runtimeStateLoaded: Boolean,
    val bootTime: Long,
    val canRenderStream: Boolean,
)
