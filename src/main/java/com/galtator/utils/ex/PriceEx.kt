package com.galtator.utils.ex

import android.widget.TextView
import com.galtator.R
import com.galtator.utils.gone
import com.galtator.utils.visible
import java.math.BigDecimal
import java.math.RoundingMode

/*
 * Prices come from the server in fen (1/100 yuan) and times in seconds; these turn them into the
 * yuan and days the screens show, and set the buy button for goods that cannot be bought now.
 */

private const val SECONDS_PER_DAY = 24 * 60 * 60L
private val FEN_PER_YUAN = BigDecimal(100)

/** Fen to yuan with two decimals: 3000 gives 30.00. */
fun BigDecimal.toCloudVMOSBigDecimal(): BigDecimal = divide(FEN_PER_YUAN, 2, RoundingMode.HALF_UP)

/** Fen to yuan without trailing zeros: 3000 gives 30, 2990 gives 29.9. */
fun BigDecimal.toDisplayPrice(): BigDecimal = toCloudVMOSBigDecimal().stripTrailingZeros().let {
    if (it.scale() < 0) it.setScale(0) else it
}

fun BigDecimal.toPriceDecimal(): BigDecimal = toDisplayPrice()

fun BigDecimal.formatMoney(): BigDecimal = toCloudVMOSBigDecimal()

object BigDecimalExt {
    @JvmStatic
    fun toDisplayPrice(price: BigDecimal): BigDecimal = price.toDisplayPrice()
}

/** Whole days in [seconds], rounded down. */
fun secondToDays(seconds: Number): Long = seconds.toLong() / SECONDS_PER_DAY

@JvmName("secondToDaysOf")
fun Number.secondToDays(): Long = secondToDays(this)

fun Number.toDays(): Long = secondToDays(this)

fun convertGoodTime(seconds: Number): Long = secondToDays(seconds)

fun String?.isEmptyText(): Boolean = isNullOrBlank()

fun String?.isNullOrEmptyPower(): Boolean = isNullOrBlank() || this == "null"

/** [text] into [view], which is shown only while there is text. */
fun bindText(text: CharSequence?, view: TextView) {
    view.text = text
    if (text.isNullOrBlank()) view.gone() else view.visible()
}

/** The recommendation label: shown with this text, hidden when there is none. */
fun String?.runRecommendContent(view: TextView) = bindText(this, view)

fun TextView.onPauseBuy() {
    isEnabled = false
    setText(R.string.buy_paused)
}

fun TextView.onInsufficientInventory() {
    isEnabled = false
    setText(R.string.insufficient_inventory)
}

/** Sold out but open for pre-order of up to [count] devices. */
fun TextView.onPreorder(count: Int?) {
    isEnabled = true
    text = if (count != null) context.getString(R.string.preorder_count, count) else context.getString(R.string.preorder_now)
}
