/*
 * Suspends until polled member states confirm that a member is gone.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.groupcontrol.MobileGroupMember

import kotlinx.coroutines.delay

/** 等待晚于 [revision] 的成功查询显示 [member] 已从成员状态中消失。 */
internal suspend fun awaitDetach(controller: LingyiNativeController, revision: Long, member: MobileGroupMember) {
  // 强制刷新，再每 100 毫秒轮询一次。
  controller.queryStates()
  delay(100L)
  // Exiting needs a success newer than revision and padCode absent from the states; with no
  // timeout, it loops until cancelled.
  while (controller.queries.lastSucceeded <= revision || controller.lastStates.containsKey(member.padCode)) {
    controller.queryStates()
    delay(100L)
  }
}
