/*
 * Shows the bean balance in a padded TextView inside this frame. A tap anywhere on the view goes
 * to the listener.
 */
package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import cn.galtator.cloudphone.R

/** The purchase list's head row: the user's cloud bean balance; a tap goes to recharging. */
class AccountBalanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCvmView(context, attrs, defStyleAttr) {

    fun interface OnBalanceClickListener {
        fun onBalanceClicked()
    }

    var listener: OnBalanceClickListener? = null

    private val tvBalance = TextView(context).apply {
        // The padding is 12 dp turned into pixels by the screen density, so a density of 2 gives
        // 24 px on each side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    init {
        addView(tvBalance)
        // The listener is read at each tap, so it may be set or replaced after construction. While
        // it is null, a tap does nothing.
        setOnClickListener { listener?.onBalanceClicked() }
    }

    fun setBalance(balance: Long) {
        tvBalance.text = context.getString(R.string.cvm_account_balance, balance)
    }
}
