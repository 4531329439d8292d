package cn.galtator.cloudphone.permissions

/**
 * Operations the owner of a device can grant to the user it is authorized to; the names are the
 * wire values of operationPermissions.
 */
enum class DeviceOperationPermission(val title: String) {
    REBOOT("重启"),
    RESET("重置"),
    REPLACE("一键新机"),
    CHANGE_REGION("更换地区"),
    CHANGE_CONFIG("变更配置");

    companion object {
        /**
         * Own devices allow everything; a device granted to the current user allows nothing when
         * view-only (authorizeType 2), else the listed operations (all when none are listed).
         */
        fun allows(
            grantedToMe: Boolean,
            authorizeType: Int,
            operationPermissions: List<String>?,
            operation: DeviceOperationPermission
        ): Boolean = when {
            !grantedToMe -> true
            authorizeType == 2 -> false
            operationPermissions == null -> true
            else -> operation.name in operationPermissions
        }
    }
}
