/*
 * Returns the activity's default ViewModelProvider.Factory, read on each invoke rather than at
 * construction.
 */
package cn.galtator.cloudphone.create.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
