/*
 * Returns the activity's viewModelStore on each invoke, looked up at call time.
 */
package cn.galtator.cloudphone.create.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
