/*
 * Handles a tap on the purchase-agreement link by opening an in-app web page, titled from a string
 * resource, and then reporting a click event.
 */
package cn.galtator.cloudphone.home.renew

import android.view.View

import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.webview.WebViewActivity

import com.blankj.utilcode.util.StringUtils
import com.britenia.ability.utils.ContextUtils

import kotlin.jvm.internal.Lambda

object AgreementClickLambda : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(it: View) {
        // The tapped view is ignored and the context comes from a global helper, so every tap
        // opens the same page.
        val context = ContextUtils.getContext()
        WebViewActivity.startWebViewActivity(
            context, StringUtils.getString(R.string.vmos_purchase_agreement),
            "https://api.provider.example/agreement/vip_purchase_agreement.html"
        )

        // The event is reported only after the page launch has been requested.
        Reporter.fire(REvent.ON_CLICK_ADD_RENEW_VIP_AGREEMENT())

    }
}
