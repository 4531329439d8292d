package cn.galtator.cloudphone.mine.granttransfer

/**
 * byId decides which one of getUserId and getPhone is non-null.
 */
data class DeviceRecipient(
    val byId: Boolean,
    val account: String
) {
    /**
     * 账号类型
     */
    fun getType() = if (byId) "USER_ID" else "PHONE"

    /**
     * 收件人用户ID，按手机号指定时为 null
     */
    fun getUserId() = account.takeIf { byId }

    /**
     * 收件人手机号，按用户ID指定时为 null
     */
    fun getPhone() = account.takeIf { !byId }
}
