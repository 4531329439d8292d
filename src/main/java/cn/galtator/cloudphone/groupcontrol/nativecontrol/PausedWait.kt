package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.delay

/**
 * 等待晚于 [baseline] 的成功查询显示每个 pad 的 `state` 为 1 或 6，且 `synchronized` 与 [paused] 目标相反。
 * 缺失状态的 pad 视为未满足。
 */
internal suspend fun awaitPaused(
    controller: LingyiNativeController,
    baseline: Long,
    targets: List<String>,
    paused: Boolean,
) {
  // 强制刷新，再每 100 毫秒轮询一次。
  controller.queryStates()
  delay(100L)
  while (controller.queries.lastSucceeded <= baseline ||
      targets.any { pad ->
        val s = controller.lastStates[pad] ?: return@any true
        // Paused targets need synchronized false, resumed ones true. With empty targets, one newer
        // successful query suffices.
        s.state !in setOf(1, 6) || s.synchronized != !paused
      }) {
    controller.queryStates()
    delay(100L)
  }
}
