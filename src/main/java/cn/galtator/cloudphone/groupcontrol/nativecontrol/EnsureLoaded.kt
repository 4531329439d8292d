/*
 * Suspends on a load deferred; await rethrows its exception if it completed exceptionally.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.CompletableDeferred

/** 包装 [pending]（[LoadCallback] 完成的那个）的等待。 */
internal suspend fun awaitLoaded(pending: CompletableDeferred<Unit>) {
  pending.await()
}
