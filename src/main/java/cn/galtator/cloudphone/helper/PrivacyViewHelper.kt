/*
 * Turns a TextView into a purchase-agreement line. It formats buy_protocol with three agreement
 * titles, finds each title in the result, and puts a colored clickable span over it. Tapping a
 * span opens WebViewActivity with that title and its agreement page. The two methods differ only
 * in the first title and its agreement code; both set a link movement method and then assign the
 * spanned text.
 */
package cn.galtator.cloudphone.helper

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.toSpannable
import cn.galtator.cloudphone.webview.WebViewActivity
import com.galtator.R
import com.galtator.utils.ClickableSpan
import com.britenia.ability.utils.ResUtil

object PrivacyViewHelper {

    fun initPrivacyView(context: Context, textView: TextView) {
        val myBeansProtocol = ResUtil.getString(R.string.my_beans_protocol)
        val userAgreement = ResUtil.getString(R.string.user_agreement_text)
        val privacyPolicy = ResUtil.getString(R.string.privacy_policy_text)
        // The formatted text must contain every title: a null string fails the !! checks, and a
        // missing title makes indexOf return -1, giving setSpan a negative start that throws.
        val spanText = ResUtil.getString(R.string.buy_protocol, myBeansProtocol, userAgreement, privacyPolicy)!!
        // indexOf finds the first occurrence, so if a title also appears earlier in the template,
        // the span lands there.
        val index0 = spanText.indexOf(myBeansProtocol!!)
        val index1 = spanText.indexOf(userAgreement!!)
        val index2 = spanText.indexOf(privacyPolicy!!)
        // A spannable copy is needed because a plain String cannot hold spans.
        val cs: Spannable = spanText.toSpannable()
        val end0 = index0 + myBeansProtocol.length
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of a title joins the span, while
        // text inserted at its end does not.
        cs.setSpan(ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
            // The link text, minus its 《 and 》 marks, goes to the activity together with the
            // agreement page address.
            WebViewActivity.startWebViewActivity(context, myBeansProtocol.replace("《", "").replace("》", ""), "https://h.app.example/agreement/index.html?code=BEAN_PURCHASE_AGREEMENT")
        }, index0, end0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val end1 = index1 + userAgreement.length
        cs.setSpan(ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
            WebViewActivity.startWebViewActivity(context, userAgreement.replace("《", "").replace("》", ""), "https://h.app.example/agreement/index.html?code=USER_AGREEMENT")
        }, index1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val end2 = index2 + privacyPolicy.length
        cs.setSpan(ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
            WebViewActivity.startWebViewActivity(context, privacyPolicy.replace("《", "").replace("》", ""), "https://h.app.example/agreement/index.html?code=PRIVACY_POLICY")
        }, index2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The link movement method routes taps on the text to the clickable spans; without it they
        // are not clicked.
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        textView.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
        textView.text = cs
    }

    fun initStoragePrivacyView(context: Context, textView: TextView) {
        val storagePrivacy = ResUtil.getString(R.string.cloud_space_buy_privacy)
        val userAgreement = ResUtil.getString(R.string.user_agreement_text)
        val privacyPolicy = ResUtil.getString(R.string.privacy_policy_text)
        // Same layout as initPrivacyView, with the cloud-space title first and its own agreement
        // code.
        val spanText = ResUtil.getString(R.string.buy_protocol, storagePrivacy, userAgreement, privacyPolicy)!!
        val index0 = spanText.indexOf(storagePrivacy!!)
        val index1 = spanText.indexOf(userAgreement!!)
        val index2 = spanText.indexOf(privacyPolicy!!)
        val cs: Spannable = spanText.toSpannable()
        val end0 = index0 + storagePrivacy.length
        cs.setSpan(ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
            WebViewActivity.startWebViewActivity(context, storagePrivacy.replace("《", "").replace("》", ""), "https://h.app.example/agreement/index.html?code=CLOUD_SPACE_AGREEMENT")
        }, index0, end0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val end1 = index1 + userAgreement.length
        cs.setSpan(ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
            WebViewActivity.startWebViewActivity(context, userAgreement.replace("《", "").replace("》", ""), "https://h.app.example/agreement/index.html?code=USER_AGREEMENT")
        }, index1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val end2 = index2 + privacyPolicy.length
        cs.setSpan(ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
            WebViewActivity.startWebViewActivity(context, privacyPolicy.replace("《", "").replace("》", ""), "https://h.app.example/agreement/index.html?code=PRIVACY_POLICY")
        }, index2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        textView.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
        textView.text = cs
    }
}
