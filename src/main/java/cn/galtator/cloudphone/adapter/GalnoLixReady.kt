package cn.galtator.cloudphone.adapter

import com.belbelio.armcloudsdk.GalnoLixEngine

import kotlinx.coroutines.delay

/**
 * Never returns false; it suspends until state 1, and cancelling the coroutine ends the wait
 * inside delay.
 */
internal suspend fun waitForGalnoLixReady(): Boolean {
    // Poll every 100 ms until the engine reports state 1
    while (GalnoLixEngine.getEngineState() != 1) {
        delay(100)
    }
    return true
}
