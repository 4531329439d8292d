/*
 * Supplies view-model creation extras, taking them from the optional producer and falling back to
 * the activity's defaults when it is absent or returns null.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        return extras ?: activity.defaultViewModelCreationExtras
    }
}
