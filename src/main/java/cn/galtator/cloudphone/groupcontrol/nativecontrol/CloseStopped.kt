package cn.galtator.cloudphone.groupcontrol.nativecontrol

/** 等待 raw `stopped` 信号。 */
internal suspend fun awaitStopped(controller: LingyiNativeController) {
  // No timeout; suspends until stopped completes or the caller is cancelled.
  controller.stopped.await()
}
