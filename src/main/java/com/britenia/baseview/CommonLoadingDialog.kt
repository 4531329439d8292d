/*
 * Wraps an AppCompatDialog, built on the first show and reused afterwards, that holds a spinner
 * over a text line. setLoadingContent stores the string id and updates the text view only if it
 * already exists. show therefore reapplies a non-zero id each time. The key listener is looked up
 * at key time through the installed lambda, and dismiss closes the dialog only while it is
 * showing.
 */
package com.britenia.baseview

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import com.britenia.baseview.api.OnDialogKeyListener
import com.galtator.utils.dp

/**
 * A progress spinner with a line of text over the given activity. Settings made before
 * [show] apply when it is shown.
 */
class CommonLoadingDialog private constructor(private val cancellable: Boolean) {
    /**
     * Null until the first show. The activity passed to that call stays the dialog's owner for
     * later shows.
     */
    private var dialog: AppCompatDialog? = null
    private var contentView: TextView? = null
    @StringRes
    private var content: Int = 0
    private var keyListener: OnDialogKeyListener? = null

    fun setLoadingContent(@StringRes content: Int) {
        this.content = content
        contentView?.setText(content)
    }

    fun setOnDialogKeyListener(listener: OnDialogKeyListener?) {
        keyListener = listener
    }

    fun show(activity: Activity) {
        // Showing over a finishing or destroyed activity would fail, so the call is dropped.
        if (activity.isFinishing || activity.isDestroyed) return
        val current = dialog ?: AppCompatDialog(activity).also { created ->
            val text = AppCompatTextView(activity).apply { gravity = Gravity.CENTER }
            contentView = text
            created.setContentView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(dp(24), dp(24), dp(24), dp(24))
                addView(ProgressBar(activity))
                addView(text)
            })
            created.setCancelable(cancellable)
            created.setCanceledOnTouchOutside(false)
            dialog = created
        }
        if (content != 0) contentView?.setText(content)
        // With no listener set, the lambda returns false and the key goes to the dialog's default
        // handling.
        current.setOnKeyListener { d, keyCode, event -> keyListener?.onKey(d, keyCode, event) ?: false }
        // A repeated show while visible only refreshes the text and key handling.
        if (!current.isShowing) current.show()
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    companion object {
        @JvmStatic
        fun defaultLoadingView(cancellable: Boolean) = CommonLoadingDialog(cancellable)
    }
}
