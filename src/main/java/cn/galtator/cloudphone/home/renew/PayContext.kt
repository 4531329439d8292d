package cn.galtator.cloudphone.home.renew

import android.app.Activity
import cn.galtator.cloudphone.pay.PayManager

/** The payment of one renewal dialog, bound to the activity that shows it. */
class PayContext(val activity: Activity) {
    val payManager by lazy { PayManager(activity) }
}
