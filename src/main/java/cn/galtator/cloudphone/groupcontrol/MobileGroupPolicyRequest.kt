/*
 * Wraps a list of equipment ids for a policy request.
 */
package cn.galtator.cloudphone.groupcontrol

data class MobileGroupPolicyRequest(val equipmentIds: List<Long>)
