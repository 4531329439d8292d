/*
 * Suspending block that waits 1000 ms on its calling coroutine and then dismisses the dialog.
 */
package cn.galtator.cloudphone.create.add

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DismissDelayCoroutine(
    private val fragment: AddCloudPhoneFragmentDialog,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay suspends without blocking, and cancelling the coroutine during the wait skips the
        // dismiss.
        delay(1000)
        fragment.dismiss()
    }
}
