package cn.galtator.cloudphone.constant

/**
 * Baidu play SDK disconnect codes, each with the text the error dialog shows. 20004/20005 are the
 * foreground/background idle timeouts the player passes to the SDK.
 */
object BdPhoneErrorCode {
    private val messages = mapOf(
        20004 to "长时间未操作，云机已断开",
        20005 to "后台停留过久，云机已断开",
    )

    fun getReadableMessage(code: Int): String = messages[code] ?: "云机连接异常"
}
