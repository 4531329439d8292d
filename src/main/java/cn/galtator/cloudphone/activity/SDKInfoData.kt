package cn.galtator.cloudphone.activity

/** The LingYi SDK's onInfo JSON as the player reads it: netDelay is the stream's round trip in ms. */
data class SDKInfoData(
    val netDelay: Int = 0,
)
