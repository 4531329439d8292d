package cn.galtator.cloudphone.permissions

/**
 * What a grant allows: view only, or control with the chosen operations (all by default).
 */
data class GrantPermissionSelection(
    val viewOnly: Boolean = false,
    val operations: Set<DeviceOperationPermission> = DeviceOperationPermission.values().toSet()
) {
    /** View-only carries no operations; control needs at least one. */
    val valid: Boolean
        get() = if (viewOnly) operations.isEmpty() else operations.isNotEmpty()

    /** 1 = control, 2 = view only. */
    val authorizeType: Int
        get() = if (viewOnly) 2 else 1

    /** Operation names in declaration order, as the server takes them. */
    val wirePermissions: List<String>
        get() = DeviceOperationPermission.values().filter(operations::contains).map { it.name }

    val summary: String
        get() = if (viewOnly) "仅查看" else "可操控"
}
