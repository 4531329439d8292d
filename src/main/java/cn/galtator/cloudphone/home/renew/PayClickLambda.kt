/*
 * On the pay action, looks up the adapter item at the selected position and, if one exists, starts
 * the prepay flow inside the dialog's lifecycle scope.
 */
package cn.galtator.cloudphone.home.renew

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import kotlin.jvm.internal.Lambda

class PayClickLambda(private val dialog: RemainingDialog) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        val position = dialog.remainingAdapter().selector().selectedPosition()
        // With no item at that position, the tap ends without any prepay.
        val item = dialog.remainingAdapter().getItemOrNull(position) ?: return
        dialog.lifecycleScope.launch { dialog.prepayCoroutine(item) }

    }
}
