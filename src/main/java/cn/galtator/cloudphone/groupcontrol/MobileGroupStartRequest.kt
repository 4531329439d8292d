/*
 * Wraps the member list of a group-control start request.
 */
package cn.galtator.cloudphone.groupcontrol

data class MobileGroupStartRequest(
  val members: List<MobileGroupStartMember>,
)
