/*
 * Names a device recipient by either user ID or phone number, exposing the account under exactly
 * one matching field and type.
 */
package cn.galtator.cloudphone.mine.granttransfer

data class DeviceRecipient(
    val byId: Boolean,
    val account: String
) {
    /**
     * 账号类型
     */
    val type get() = if (byId) "USER_ID" else "PHONE"

    /**
     * 收件人用户ID，按手机号指定时为 null
     */
    val userId get() = account.takeIf { byId }

    /**
     * 收件人手机号，按用户ID指定时为 null
     */
    val phone get() = account.takeIf { !byId }
}
