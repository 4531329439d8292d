/*
 * Extension functions that replace the default activity animations with the purchase flow's
 * entering and exiting ones.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Activity
import com.galtator.R

/**
 * 购买流程页面转场动画。
 */
fun Activity.applyPurchasePageEnterTransition() {
    overridePendingTransition(
        R.anim.purchase_page_enter,
        R.anim.purchase_page_underlying_exit
    )
}

fun Activity.applyPurchasePageExitTransition() {
    overridePendingTransition(
        R.anim.purchase_page_underlying_enter,
        R.anim.purchase_page_exit
    )
}
