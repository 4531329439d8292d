/*
 * Resumes a suspended coroutine with Unit once the dialog is dismissed.
 */
package cn.galtator.cloudphone.create.cvm

import android.content.DialogInterface

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

private class DismissResumer(
    private val continuation: CancellableContinuation<Unit>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // Skips a cancelled or already resumed continuation, since a second resume would throw.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
