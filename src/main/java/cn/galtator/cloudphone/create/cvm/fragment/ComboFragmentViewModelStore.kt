/*
 * Resolves the lazy owner on each call and returns its ViewModelStore, so the first call creates
 * the owner.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ComboFragmentViewModelStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
