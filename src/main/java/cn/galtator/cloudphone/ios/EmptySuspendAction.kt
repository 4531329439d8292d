/*
 * Suspend no-op that completes at once without doing any work.
 */
package cn.galtator.cloudphone.ios

internal suspend fun emptySuspendAction() {
}
