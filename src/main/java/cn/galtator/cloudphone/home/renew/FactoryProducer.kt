/*
 * Picks the ViewModelProvider.Factory for a ViewModel. It uses the lazily resolved store owner's
 * default factory when the owner has one, and otherwise falls back to the fragment's own default
 * factory.
 */
package cn.galtator.cloudphone.home.renew

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

class FactoryProducer(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner> ) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the value here forces the owner to resolve when the factory is requested, not
        // earlier.
        val storeOwner = ownerDelegate.value
        return (if (storeOwner is HasDefaultViewModelProviderFactory) {
            storeOwner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        })
    }
}
