/*
 * Chooses the ViewModelProvider.Factory for a view model lookup, preferring the lazily resolved
 * owner's default factory and falling back to the fragment's own default factory.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

class ComboFragmentViewModelFactory(
    private val viewModelsFragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        val instance = if (owner is HasDefaultViewModelProviderFactory) {
            owner
        } else null
        // The fragment's factory is used when the owner does not implement
        // HasDefaultViewModelProviderFactory or its factory comes back null.
        if (instance != null) {
            val ownerFactory: androidx.lifecycle.ViewModelProvider.Factory? = instance.defaultViewModelProviderFactory
            if (ownerFactory != null) {
                return ownerFactory
            }
        }
        return viewModelsFragment.defaultViewModelProviderFactory
    }
}
