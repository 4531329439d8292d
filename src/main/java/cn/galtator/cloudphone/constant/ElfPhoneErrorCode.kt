package cn.galtator.cloudphone.constant

/**
 * GalnoLix (and PaaS3) engine codes, each with the text the player's error dialog shows when the SDK
 * gave none: 7/15/16 are the stream's failed/disconnected/closed states, 10007 the PaaS3 idle stop.
 */
object ElfPhoneErrorCode {
    private val messages = mapOf(
        7 to "媒体流连接失败",
        15 to "媒体流连接已断开",
        16 to "媒体流连接已关闭",
        10007 to "长时间未操作，云机已断开",
    )

    fun getReadableMessage(code: Int?): String = messages[code] ?: "云机连接异常"
}
