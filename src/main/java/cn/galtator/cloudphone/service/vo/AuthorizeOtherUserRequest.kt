/*
 * Request granting devices to another user for a number of minutes.
 */
package cn.galtator.cloudphone.service.vo

import cn.galtator.cloudphone.permissions.GrantPermissionSelection

class AuthorizeOtherUserRequest(
    var equipmentIds: List<Int> = emptyList(),
    var recipientType: String? = null,
    var recipientUserId: String? = null,
    var authorizedMobilePhone: String? = null,
    var minutes: Int = 0,
    var authorizeType: Int = 1,
    var operationPermissions: List<String>? = null,
) {
    /**
     * Overwrites authorizeType and operationPermissions from the selection; afterwards the list is
     * never null, though it may be empty.
     */
    fun applyPermissions(selection: GrantPermissionSelection) {
        authorizeType = selection.authorizeType
        operationPermissions = selection.wirePermissions
    }
}
