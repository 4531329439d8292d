package cn.galtator.cloudphone.dialog

import android.content.Context
import android.widget.TextView
import com.galtator.R
import com.lxj.xpopup.core.CenterPopupView

/** Tells the user that count of their coupons expire soon; the button closes it. */
class ExpiringSoonCouponDialog(
    context: Context,
    private val count: Int,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_expiring_soon_coupon

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_content).text = context.getString(R.string.expiring_soon_coupon_message, count)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
    }
}
