package cn.galtator.cloudphone.activity

/**
 * The Baidu SDK's onPlayInfo JSON as the player reads it: delayTime is the stream's round trip in
 * ms, packetsLost the loss the SDK reports as text.
 */
data class BaiduPlayInfo(
    val delayTime: Int? = null,
    val packetsLost: String? = null,
)
