/*
 * Supplies CreationExtras for creating a view model: a caller-given producer takes precedence,
 * then the lazily resolved owner's default extras, then an empty set.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ComboFragmentViewModelExtras(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        // A producer that is absent or returns null falls through to the owner, so ownerDelegate
        // is resolved only in that case.
        if (extrasProducer != null) {
            val invoke = extrasProducer()
            if (invoke != null) {
                return invoke
            }
        }
        val owner = ownerDelegate.value
        val instance = if (owner is HasDefaultViewModelProviderFactory) {
            owner
        } else null
        return if (instance != null) {
            instance.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
