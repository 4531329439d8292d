/*
 * Bridges the SDK's load callback into a CompletableDeferred that a coroutine can await.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import com.smart.sdk.SdkLoadCallback

import kotlinx.coroutines.CompletableDeferred

/**
 * SDK `load` 的单次 [SdkLoadCallback]。`onLoadSuccess` complete [deferred]；`onLoadFail` 将其异常终止并带上
 * code，让等待方抛出而非无限挂起。
 */
class LoadCallback(private val deferred: CompletableDeferred<Unit>) : SdkLoadCallback {
  override fun onLoadSuccess() {
    deferred.complete(Unit)
  }

  override fun onLoadFail(code: Int, message: String?) {
    // The SDK message is dropped; only the numeric code goes into the exception text.
    deferred.completeExceptionally(IllegalStateException("该设备 SDK 加载失败（$code）"))
  }
}
