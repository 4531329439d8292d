/*
 * Keeps one change set for one user and session pair. A different pair, or a null or blank user or
 * session id, throws the old set away and starts an empty one on every call.
 */
package cn.galtator.cloudphone.home.viewmodel

class DeviceListV2GroupSessions {
    private var identity: Pair<String, String>? = null
    private var changes = DeviceListV2GroupChanges()

    fun get(userId: String?, sessionId: String?): DeviceListV2GroupChanges {
        val nextIdentity = if (userId.isNullOrBlank() || sessionId.isNullOrBlank()) {
            null
        } else {
            userId to sessionId
        }
        if (nextIdentity == null || nextIdentity != identity) {
            identity = nextIdentity
            changes = DeviceListV2GroupChanges()
        }
        return changes
    }
}
