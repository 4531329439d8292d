/*
 * Supplies a ViewModelStore on demand, resolving the lazy owner at the first invoke rather than at
 * construction.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
