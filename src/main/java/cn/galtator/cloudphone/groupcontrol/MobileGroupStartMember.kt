/*
 * Pairs an equipment id with a provider key for starting.
 */
package cn.galtator.cloudphone.groupcontrol

data class MobileGroupStartMember(
  val equipmentId: Long,
  val providerKey: String,
)
