/*
 * Carries a permission change for one equipment, tagged with the snapshot's revision.
 */
package cn.galtator.cloudphone.service.vo

data class AuthorizationPermissionUpdate(
    val equipmentId: Int,
    val revision: String,
    val authorizeType: Int,
    val operationPermissions: List<String>
)
