package com.galtator.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import androidx.annotation.ColorInt

/** A link span drawn in [color], underlined or not, calling [onClick] with the tapped view. */
class ClickableSpan(
    @ColorInt private val color: Int,
    private val underline: Boolean,
    private val onClick: (View) -> Unit,
) : android.text.style.ClickableSpan() {
    override fun onClick(widget: View) = onClick.invoke(widget)

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = underline
    }
}

/** Same span as [ClickableSpan], for callers that build it through SpanUtils. */
object SpanUtils {
    @JvmStatic
    fun clickableSpan(@ColorInt color: Int, underline: Boolean, onClick: (View) -> Unit) =
        ClickableSpan(color, underline, onClick)
}

/** Same span as [ClickableSpan], for callers that build it through ClickableSpans. */
object ClickableSpans {
    @JvmStatic
    fun create(@ColorInt color: Int, isUnderline: Boolean, onClick: (View) -> Unit) =
        ClickableSpan(color, isUnderline, onClick)
}

/** Appends [text] as a link without underline. */
fun SpannableStringBuilder.appendClickable(
    text: CharSequence,
    @ColorInt color: Int,
    onClick: (View) -> Unit,
): SpannableStringBuilder = append(text, ClickableSpan(color, false, onClick), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
