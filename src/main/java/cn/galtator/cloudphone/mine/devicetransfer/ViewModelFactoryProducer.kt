/*
 * Returns the activity's default view-model factory each time it is invoked, so it can serve as a
 * lazy factory source.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
