/*
 * Group operation: a type code, a group name, the old and new group ids and the phone ids.
 */
package cn.galtator.cloudphone.service.vo

class OperateGroupRequest(
    var operateType: Int? = null,
    var groupName: String? = null,
    var oldGroupId: Int? = null,
    var newGroupId: Int? = null,
    var equipmentList: List<Int>? = null,
)
