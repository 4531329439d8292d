/*
 * Holds a session id together with its device limit and members.
 */
package cn.galtator.cloudphone.groupcontrol

data class MobileGroupSession(
  val sessionId: String,
  val maxDevices: Int,
  val members: List<MobileGroupMember>,
)
