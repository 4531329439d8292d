/*
 * Holds an authorization's permission state as received and turns it into a
 * GrantPermissionSelection. validateFor checks the equipment id, recipient and expiry against the
 * caller's values, then runs selection, which reconciles the optional bit mask with the optional
 * name list. entrySummary and update both start from a valid selection. Every failed check throws
 * IllegalArgumentException.
 */
package cn.galtator.cloudphone.service.vo

import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.permissions.GrantPermissionSelection

data class AuthorizationPermissionSnapshot(
    val equipmentId: Int,
    val authorizationId: String,
    val authorizedUserId: String,
    val authorizedExpirationTimeTamp: Long,
    val authorizeType: Int,
    val operationPermissions: List<String>?,
    val revision: String,
    val operationPermissionMask: Int? = null
) {
    /**
     * now must be non-null, and the expiry must be strictly later, so an expiry equal to now
     * fails.
     */
    fun validateFor(expectedEquipmentId: Int, expectedRecipient: String?, now: Long?) {
        requireNotNull(now) { "Server time is unavailable" }
        require(equipmentId > 0 && equipmentId == expectedEquipmentId) { "Failed requirement." }
        require(authorizationId.isNotBlank() && authorizedUserId.isNotBlank() && authorizedUserId == expectedRecipient) { "Failed requirement." }
        require(authorizedExpirationTimeTamp > now) { "Failed requirement." }
        selection()
    }

    fun selection(): GrantPermissionSelection {
        require(authorizeType in 1..2 && revision.isNotBlank()) { "Failed requirement." }
        val knownPermissions = DeviceOperationPermission.values().toSet()
        val bitToPermission = mapOf(
            DeviceOperationPermission.REBOOT to 1,
            DeviceOperationPermission.RESET to 2,
            DeviceOperationPermission.REPLACE to 4,
            DeviceOperationPermission.CHANGE_REGION to 8,
            DeviceOperationPermission.CHANGE_CONFIG to 16
        )
        // Each of five bits maps to one permission: mask 5 gives REBOOT and REPLACE, and mask 0
        // gives an empty set.
        val maskSelection = operationPermissionMask?.let { mask ->
            require(mask in 0..31) { "Failed requirement." }
            bitToPermission.filterValues { bit -> mask and bit != 0 }.keys
        }
        // Names must be unique and each must equal an enum constant's name exactly.
        val namedPermissions = operationPermissions?.let { names ->
            require(names.distinct().size == names.size) { "Failed requirement." }
            require(names.all { name -> knownPermissions.any { permission -> permission.name == name } }) { "Failed requirement." }
            names.map(DeviceOperationPermission::valueOf).toSet()
        }
        // If both forms are sent, they must describe the same set.
        require(maskSelection == null || namedPermissions == null || maskSelection == namedPermissions) { "Failed requirement." }
        val wireSelection = namedPermissions ?: maskSelection
        // Type 2 means view-only, so it may carry no permissions.
        require(authorizeType != 2 || wireSelection.isNullOrEmpty()) { "Failed requirement." }
        val selection = GrantPermissionSelection(
            viewOnly = authorizeType == 2,
            operations = when {
                authorizeType == 2 -> emptySet()
                // When neither form is sent, the else branch grants every known permission.
                wireSelection != null -> wireSelection
                else -> knownPermissions
            }
        )
        require(selection.valid) { "Failed requirement." }
        return selection
    }

    fun entrySummary(): String {
        val current = selection()
        return if (current.viewOnly) {
            "仅查看"
        } else {
            // Lists titles in enum declaration order, not in the order received.
            val ordered = DeviceOperationPermission.values().filter(current.operations::contains)
                .joinToString("、") { it.title }
            "可操控 · 已选${current.operations.size}项\n$ordered"
        }
    }

    /**
     * Keeps this snapshot's equipment id and revision, while taking the type and permissions from
     * the new selection.
     */
    fun update(selection: GrantPermissionSelection): AuthorizationPermissionUpdate {
        require(selection.valid && equipmentId > 0 && revision.isNotBlank()) { "Failed requirement." }
        return AuthorizationPermissionUpdate(equipmentId, revision, selection.authorizeType, selection.wirePermissions)
    }
}
