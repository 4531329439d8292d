/*
 * Builds a confirm-style alert dialog whose content is a centered, secondary-coloured text view
 * tagged with the dialog_message id. Each of the three constructors sets up that view the same
 * way. The setMessage overloads find the view through contentView by that id, then either set its
 * text or hand the view to a caller block. Each overload returns the dialog for chaining and does
 * nothing if the lookup yields null.
 */
package com.britenia.baseview

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.galtator.R
import com.galtator.utils.dp

open class MessageAlertDialog: BaseConfirmAlertDialog  {
    constructor(context: Context) : super(context) {
        val warningTV = AppCompatTextView(this.context)
        warningTV.includeFontPadding = false
        warningTV.background = null
        warningTV.gravity = Gravity.CENTER
        // Adds 2dp of extra space between lines on top of the normal line height.
        warningTV.setLineSpacing(dp(2).toFloat(), 1f)
        warningTV.id = R.id.dialog_message
        warningTV.textSize = 14f
        warningTV.setTextColor(warningTV.context.resources.getColor(R.color.text_color_secondary))
        setContent(warningTV)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        val warningTV = AppCompatTextView(this.context)
        warningTV.includeFontPadding = false
        warningTV.background = null
        warningTV.gravity = Gravity.CENTER
        warningTV.setLineSpacing(dp(2).toFloat(), 1f)
        warningTV.id = R.id.dialog_message
        warningTV.textSize = 14f
        warningTV.setTextColor(warningTV.context.resources.getColor(R.color.text_color_secondary))
        setContent(warningTV)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    ) {
        val warningTV = AppCompatTextView(this.context)
        warningTV.includeFontPadding = false
        warningTV.background = null
        warningTV.gravity = Gravity.CENTER
        warningTV.setLineSpacing(dp(2).toFloat(), 1f)
        warningTV.id = R.id.dialog_message
        warningTV.textSize = 14f
        warningTV.setTextColor(warningTV.context.resources.getColor(R.color.text_color_secondary))
        setContent(warningTV)
    }

    fun setMessage(@StringRes message: Int): MessageAlertDialog {
        return setMessage(context.getString(message))
    }

    fun setMessage(message: CharSequence): MessageAlertDialog {
        contentView?.findViewById<TextView>(R.id.dialog_message)?.also {
            it.text = message
            // Short single-line messages stay centered and anything else aligns to the start. A
            // 36-character text with no newline is centered, while 37 characters, or any text
            // containing a newline, is start-aligned.
            it.gravity = if (message.length <= 36 && !message.contains('\n')) {
                Gravity.CENTER
            } else {
                Gravity.START
            }
        }
        return this
    }

    /**
     * Lets the caller style or fill the message view directly; unlike the text overload, this one
     * leaves gravity untouched.
     */
    fun setMessage(block: (TextView) -> Unit): MessageAlertDialog {
        contentView?.findViewById<TextView>(R.id.dialog_message)?.also {
            block(it)
        }
        return this
    }
}
