/*
 * Builds a tips dialog whose content is a vertical column holding a centered message and a check
 * box. The check box stays hidden until setCheckBoxText gives it text. The setters return the
 * dialog so calls can chain. The three-argument setConfirmClickListener wraps the caller's
 * listener, which then receives the check box state on every confirm click.
 */
package com.britenia.baseview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.galtator.R
import com.galtator.pro.view.BaseAlertDialogKt

/**
 * A tips dialog: a message and an optional check box ("don't remind me again"), whose state the
 * three-argument confirm listener receives.
 */
open class BaseConfirmTipsDialog(context: Context) : BaseConfirmAlertDialog(context) {
    private val messageView: TextView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(context.resources.getColor(R.color.text_color_secondary))
    }
    private val checkBox: CheckBox = AppCompatCheckBox(context).apply { visibility = View.GONE }

    init {
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(messageView)
            addView(checkBox)
        }
    }

    /**
     * Resolves the resource through the dialog's context and hands the text to the CharSequence
     * overload.
     */
    fun setMessage(@StringRes message: Int): BaseConfirmTipsDialog = setMessage(context.getString(message))

    fun setMessage(message: CharSequence?): BaseConfirmTipsDialog {
        messageView.text = message
        return this
    }

    fun setCheckBoxText(@StringRes text: Int): BaseConfirmTipsDialog {
        checkBox.setText(text)
        checkBox.visibility = View.VISIBLE
        return this
    }

    fun setConfirmClickListener(
        @StringRes text: Int,
        listener: (BaseAlertDialogKt, View, Boolean) -> Unit,
    ): BaseConfirmTipsDialog {
        // The check state is read inside the lambda, at click time, so a box ticked after this
        // call is still seen.
        setConfirmClickListener(text) { dialog: BaseAlertDialogKt, view: View -> listener(dialog, view, checkBox.isChecked) }
        return this
    }
}
