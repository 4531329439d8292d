/*
 * When a price option is chosen, looks up the item at the captured position and pushes its good
 * price to the dialog as a BigDecimal.
 */
package cn.galtator.cloudphone.home.renew

import java.math.BigDecimal

import kotlin.jvm.internal.Lambda

class PriceSelectLambda(
    private val adapter: RemainingAdapter,
    private val position: Int,
    private val dialog: RemainingDialog
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(it: Int) {
        // The lookup uses the position given at construction, not the invoke argument.
        val data = adapter.getItemOrNull(position) ?: return
        val goodPrice = data.loader.goodPrice
        val bigDecimalPrice =
            goodPrice?.let { price -> BigDecimal.valueOf(price.toLong()) }
        RemainingDialog.updatePrice(dialog, bigDecimalPrice)

    }
}
