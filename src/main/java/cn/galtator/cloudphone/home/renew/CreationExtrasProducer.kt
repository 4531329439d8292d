/*
 * Supplies the CreationExtras used to create a ViewModel. An explicit producer takes precedence;
 * otherwise the lazily resolved owner's default extras are used, and CreationExtras.Empty is the
 * last resort.
 */
package cn.galtator.cloudphone.home.renew

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.internal.Lambda

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner's lazy value is read only when no producer was passed, so passing a producer
        // avoids resolving the owner here.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            })
    }
}
