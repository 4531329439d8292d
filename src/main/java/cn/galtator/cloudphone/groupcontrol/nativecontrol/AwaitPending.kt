/*
 * Suspends until the pending deferred completes, rethrowing any exception it completed with.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.CompletableDeferred

suspend fun awaitPending(pending: CompletableDeferred<Unit>) = pending.await()
