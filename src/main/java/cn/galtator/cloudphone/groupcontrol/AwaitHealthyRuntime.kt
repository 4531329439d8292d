package cn.galtator.cloudphone.groupcontrol

import kotlinx.coroutines.delay

// Polls until the master is connected and at least two devices are healthy
private suspend fun awaitHealthyRuntime(state: MobileGroupRuntime) {
    // No timeout: only coroutine cancellation, through delay, ends the wait early.
    while (!state.connected(state.masterId ?: -1L) || state.healthy.size < 2) {
        delay(100)
    }
}
