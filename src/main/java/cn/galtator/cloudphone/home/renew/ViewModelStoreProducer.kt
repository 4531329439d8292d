/*
 * Returns the ViewModelStore of the lazily resolved owner; the owner is resolved on the first call
 * and the same instance is reused afterward.
 */
package cn.galtator.cloudphone.home.renew

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), () -> ViewModelStore{
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
