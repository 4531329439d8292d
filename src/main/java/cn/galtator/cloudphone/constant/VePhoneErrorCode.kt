package cn.galtator.cloudphone.constant

/**
 * Volcano engine error codes the player tells apart, each with the text its error dialog shows.
 */
enum class VePhoneErrorCode(val code: Int, val message: String) {
    ERROR_STANDBY(40004, "长时间未操作，云机已断开"),
    ERROR_INSTANCE_OFFLINE(40005, "云机实例已下线");

    companion object {
        fun getReadableMessage(code: Int): String =
            values().firstOrNull { it.code == code }?.message ?: "云机连接异常"
    }
}
