package cn.galtator.cloudphone.permissions

/** Whether the owner may open the permission editor of a device that is granted to another user. */
object AuthorizationPermissionEditPolicy {
    /**
     * Only the signed-in owner of a device with a live grant to someone else may edit it; without
     * server time ([now] null) nothing opens.
     */
    fun canOpen(
        currentUserId: String?,
        authorizedUserId: String?,
        equipmentId: Int,
        authorizedExpirationTimeTamp: Long,
        signExpirationTimeTamp: Long,
        now: Long?,
    ): Boolean {
        if (now == null || currentUserId.isNullOrBlank() || authorizedUserId.isNullOrBlank()) return false
        return equipmentId > 0 && authorizedUserId != currentUserId &&
            authorizedExpirationTimeTamp > now && signExpirationTimeTamp > now
    }
}
