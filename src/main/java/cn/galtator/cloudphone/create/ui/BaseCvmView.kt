package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import cn.galtator.cloudphone.R

/** Base of the purchase list's item views (VIP goods, bean goods, renewals, seckill). */
open class BaseCvmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Shows "sold out" on [tvBuyStatus] while the good cannot be bought. */
    protected fun updateBuyState(canBuy: Boolean, tvBuyStatus: TextView) {
        tvBuyStatus.setText(if (canBuy) R.string.go_purchase else R.string.sold_out)
        tvBuyStatus.isEnabled = canBuy
    }
}
