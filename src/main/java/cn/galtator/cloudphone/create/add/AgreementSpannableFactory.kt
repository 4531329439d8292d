/*
 * Builds a Spannable from a string resource in which the embedded purchase-agreement phrase
 * becomes a clickable, non-underlined span in the b1 colour that opens the agreement through
 * PurchaseAgreementClickListener.
 */
package cn.galtator.cloudphone.create.add

import android.text.Spannable
import android.text.SpannableString
import cn.galtator.cloudphone.R
import com.galtator.utils.ClickableSpans
import com.britenia.ability.utils.ResUtils

object AgreementSpannableFactory : Function0<Spannable> {
    override fun invoke(): Spannable {
        val userAgreementText = ResUtils.getString(R.string.vmos_vip)
        val privacyPolicyText = ResUtils.getString(R.string.vmos_vip_purchase_agreement)
        // The phrase must occur in the full text; a first match at index 10 of length 6 yields the
        // span 10 to 16.
        val linkStart = userAgreementText.indexOf(privacyPolicyText)
        val agreementSpannable = SpannableString.valueOf(userAgreementText)
        val linkEnd = linkStart + privacyPolicyText.length

        // Only the agreement part of the text is clickable
        agreementSpannable.setSpan(
            ClickableSpans.create(ResUtils.getColor(R.color.b1_color), isUnderline = false, onClick = PurchaseAgreementClickListener),
            linkStart,
            linkEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )

        return agreementSpannable
    }
}
