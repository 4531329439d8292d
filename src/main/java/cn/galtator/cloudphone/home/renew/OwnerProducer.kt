/*
 * Adapts a given function into a ViewModelStoreOwner producer; each invoke calls that function
 * again, and nothing is cached here.
 */
package cn.galtator.cloudphone.home.renew

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
    return ownerProducer()
    }
}
