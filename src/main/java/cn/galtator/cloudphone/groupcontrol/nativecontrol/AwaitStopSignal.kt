/*
 * Suspends until the stop signal completes, rethrowing any exception it carries.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import kotlinx.coroutines.CompletableDeferred

suspend fun awaitStopSignal(stopSignal: CompletableDeferred<Unit>) = stopSignal.await()
