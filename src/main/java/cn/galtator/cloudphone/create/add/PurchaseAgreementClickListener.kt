/*
 * Click handler for the agreement span: opens WebViewActivity with the purchase-agreement title
 * and a fixed agreement page address.
 */
package cn.galtator.cloudphone.create.add

import android.view.View
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.StringUtils
import com.britenia.ability.utils.ContextUtils

object PurchaseAgreementClickListener : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The context comes from ContextUtils rather than from the clicked view, so the page opens
        // through that shared context.
        val context = ContextUtils.getContext()
        WebViewActivity.startWebViewActivity(
            context,
            StringUtils.getString(R.string.vmos_purchase_agreement),
            "https://api.phonehost.example/agreement/vip_purchase_agreement.html",
        )
    }
}
