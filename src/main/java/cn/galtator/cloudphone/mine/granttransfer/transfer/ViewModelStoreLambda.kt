/*
 * Returns the ViewModelStore of the lazily resolved owner, so view models live and are kept in
 * that owner's store.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLambda(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
