package cn.galtator.cloudphone.service.vo

import com.google.gson.annotations.SerializedName

/**
 * 系统配置数据：全局默认配置。
 */
data class SystemConfigData(
    val id: Long? = null,
    val userId: Long? = null,
    /**
     * 默认进入画质（清晰度）。
     */
    val defaultEntryQuality: Int? = null,
    @SerializedName("microphone")
    val microphone: Int = 0,
    @SerializedName("camera")
    val camera: Int = 0,
    @SerializedName("gravitySensing")
    val gravitySensing: Int = 0,
    @SerializedName("location")
    val location: Int = 0,
    @SerializedName("wifi")
    val wifi: Int = 0,
    @SerializedName("vibration")
    val vibration: Int = 0,
    @SerializedName("localInputMethod")
    val localInputMethod: Int = 0,
    @SerializedName("useRealMachineClipboard")
    val useRealMachineClipboard: Int = 0
)
