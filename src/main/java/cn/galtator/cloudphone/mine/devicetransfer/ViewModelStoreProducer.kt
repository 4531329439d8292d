/*
 * Returns the activity's own view-model store when invoked, which scopes the view models to that
 * activity.
 */
package cn.galtator.cloudphone.mine.devicetransfer

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
