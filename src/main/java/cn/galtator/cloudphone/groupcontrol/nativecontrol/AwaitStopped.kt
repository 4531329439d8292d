/*
 * Suspends until the controller's stopped deferred completes, rethrowing any failure.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

internal suspend fun awaitStopped(controller: BaiduNativeController) = controller.stopped.await()
