package com.britenia.baseview.api

import android.content.DialogInterface
import android.view.KeyEvent

/** Key events of a dialog; true when handled. */
fun interface OnDialogKeyListener {
    fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean
}
