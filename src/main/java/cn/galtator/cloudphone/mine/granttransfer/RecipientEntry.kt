/*
 * Holds the recipient being typed and its check state. Each edit and each check start replaces
 * current, so confirm accepts a result only while current is still the instance the check began
 * with.
 */
package cn.galtator.cloudphone.mine.granttransfer

class RecipientEntry {
    var current: DeviceRecipient = DeviceRecipient(false, "")
        private set
    private var checking = false
    var verified = false
        private set

    fun edit(byId: Boolean, account: String) {
        current = DeviceRecipient(byId, account)
        checking = false
        verified = false
    }

    fun beginCheck(): DeviceRecipient {
        current = current.copy()
        val pending = current
        checking = true
        verified = false
        return pending
    }

    fun confirm(request: DeviceRecipient, returnedId: String?): Boolean {
        if (current !== request || !request.byId) return false
        checking = false
        verified = request.account.isNotEmpty() && request.account == returnedId
        return verified
    }

    val canCheck: Boolean
        get() = !checking && current.byId && current.account.matches(Regex("[1-9][0-9]{0,18}"))
}
