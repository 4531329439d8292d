/*
 * Builds the agreement text by locating the link phrase inside the full text and attaching a
 * colored clickable span to it. Tapping that span runs the agreement click handler.
 */
package cn.galtator.cloudphone.home.renew

import android.text.Spannable
import android.text.SpannableString

import cn.galtator.cloudphone.R

import com.galtator.utils.SpanUtils
import com.britenia.ability.utils.ResUtils

import kotlin.jvm.internal.Lambda

object PrivacySpannableProvider : Lambda<Spannable>(0), () -> Spannable {
    override fun invoke(): Spannable {
        val fullText = ResUtils.getString(R.string.vmos_vip)
        val linkText = ResUtils.getString(R.string.vmos_vip_purchase_agreement)
        // The full text must contain the phrase: indexOf returns -1 otherwise, and setSpan rejects
        // a negative start.
        val start = fullText.indexOf(linkText)
        val spannable = SpannableString.valueOf(fullText)
        // For example, a 10-character phrase found at index 5 spans 5 to 15.
        val end = start + linkText.length

        // Makes the agreement part of the text clickable
        val clickSpan = SpanUtils.clickableSpan(ResUtils.getColor(R.color.b1_color), false, AgreementClickLambda)
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start joins the span and text inserted at
        // the end does not.
        spannable.setSpan(clickSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannable
    }
}
