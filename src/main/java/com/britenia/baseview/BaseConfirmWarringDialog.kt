package com.britenia.baseview

import android.content.Context
import com.galtator.R

/**
 * A [MessageAlertDialog] for destructive actions: the confirm button is drawn in the warning
 * color.
 */
open class BaseConfirmWarringDialog(context: Context) : MessageAlertDialog(context) {
    init {
        confirmTextView.setBackgroundColor(context.resources.getColor(R.color.warning_color))
    }
}
