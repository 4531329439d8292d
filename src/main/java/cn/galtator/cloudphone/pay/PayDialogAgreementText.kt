/*
 * Builds the payment agreement text. It loads the full VIP string, finds the agreement phrase
 * inside it, and turns that phrase into a colored, clickable span that opens the agreement page in
 * a web view.
 */
package cn.galtator.cloudphone.pay

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.StringUtils
import com.galtator.utils.SpanUtils
import com.britenia.ability.utils.AppContextUtils
import com.britenia.ability.utils.ResUtils

/**
 * 支付协议富文本。
 */
object PayDialogAgreementText : () -> Spannable {
    override fun invoke(): Spannable {
        val fullText = ResUtils.getString(R.string.vmos_vip)
        val agreementText = ResUtils.getString(R.string.vmos_vip_purchase_agreement)
        // The phrase must appear in the full text, and only its first occurrence becomes the link.
        val startIndex = fullText.indexOf(agreementText)

        return SpannableString.valueOf(fullText).apply {
            // The span covers [startIndex, startIndex + length). For example, a phrase at index 10
            // with length 6 spans 10 to 16. With INCLUSIVE_EXCLUSIVE, text inserted at the start
            // joins the link, but text inserted at the end does not.
            setSpan(
                SpanUtils.clickableSpan(
                    ResUtils.getColor(R.color.b1_color),
                    false,
                ) {
                    // Opens the page from the app context, titled with the localized agreement
                    // name.
                    WebViewActivity.startWebViewActivity(
                        AppContextUtils.getContext(),
                        StringUtils.getString(R.string.vmos_purchase_agreement),
                        "https://api.vendor.example/agreement/vip_purchase_agreement.html",
                    )
                },
                startIndex,
                startIndex + agreementText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
    }
}
