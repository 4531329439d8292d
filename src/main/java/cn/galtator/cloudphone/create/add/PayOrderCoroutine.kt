/*
 * Suspending block that places an order with the dialog's payParams through its payRepository and
 * runs process on the result.
 */
package cn.galtator.cloudphone.create.add

import kotlinx.coroutines.CoroutineScope

class PayOrderCoroutine(
    private val fragment: AddCloudPhoneFragmentDialog,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // payParams is read when the coroutine runs, not when this object is built.
        fragment.payRepository.placeOrder(fragment.payParams).process()
    }
}
