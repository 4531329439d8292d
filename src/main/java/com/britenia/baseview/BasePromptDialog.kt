/*
 * Shows a result prompt as a centered column: an icon, a main line and a smaller secondary line,
 * each hidden until it gets content. The init block sets this column as the dialog content,
 * installs a confirm button labeled with the platform OK string and applies the cancelable flag.
 * Both message setters go through setLine, which hides a line again when given null or empty text,
 * so a caller can clear a line by passing null.
 */
package com.britenia.baseview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.galtator.R
import com.galtator.utils.dp

/**
 * A result prompt: an icon, a message and an optional second line, closed by its one button.
 */
open class BasePromptDialog @JvmOverloads constructor(
    context: Context,
    cancelable: Boolean = true,
) : BaseConfirmAlertDialog(context) {
    /**
     * Stays GONE until setPromptIcon, so a prompt without an icon takes no room for the 56dp
     * square.
     */
    private val iconView: ImageView = AppCompatImageView(context).apply { visibility = View.GONE }
    private val messageView: TextView = promptText(context, 15f, R.color.text_color_primary)
    private val secondaryView: TextView = promptText(context, 13f, R.color.text_color_secondary)

    init {
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(iconView, LinearLayout.LayoutParams(dp(56), dp(56)))
            addView(messageView)
            addView(secondaryView)
        }
        // The single button uses the platform OK string and gets no listener here.
        setConfirmClickListener(android.R.string.ok, null)
        setDialogCancelable(cancelable)
    }

    /**
     * Both text lines share this styling and start hidden.
     */
    private fun promptText(context: Context, size: Float, color: Int) = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        textSize = size
        setTextColor(context.resources.getColor(color))
        visibility = View.GONE
    }

    fun setPromptIcon(@DrawableRes icon: Int): BasePromptDialog {
        iconView.setImageResource(icon)
        iconView.visibility = View.VISIBLE
        return this
    }

    fun setMessage(@StringRes message: Int): BasePromptDialog = setMessage(context.getString(message))

    fun setMessage(message: CharSequence?): BasePromptDialog = setLine(messageView, message)

    fun setMessageSecondary(@StringRes message: Int): BasePromptDialog = setMessageSecondary(context.getString(message))

    fun setMessageSecondary(message: CharSequence?): BasePromptDialog = setLine(secondaryView, message)

    private fun setLine(view: TextView, text: CharSequence?): BasePromptDialog {
        view.text = text
        // Example: setMessageSecondary("") hides the second line, while setMessage("Done") shows
        // the first.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }
}
