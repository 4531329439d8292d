/*
 * Resumes a waiting coroutine with Unit when a dialog is dismissed.
 */
package cn.galtator.cloudphone.update

import android.content.DialogInterface
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class UpdateDismissListener(
    private val continuation: CancellableContinuation<Unit>,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Skips a completed or cancelled continuation, since resuming twice throws.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
