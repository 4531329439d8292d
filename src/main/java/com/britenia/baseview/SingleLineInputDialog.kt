/*
 * Shows a confirm dialog whose only content is a public single-line edit text, which callers can
 * prefill and read.
 */
package com.britenia.baseview

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

/** A confirm dialog whose content is one line of input. */
open class SingleLineInputDialog(context: Context) : BaseConfirmAlertDialog(context) {
    val editText: EditText = AppCompatEditText(context).apply { isSingleLine = true }

    init {
        content = editText
    }

    fun setMaxLength(maxLength: Int): SingleLineInputDialog {
        // Replaces all existing filters on the field with this single length limit.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        return this
    }
}
