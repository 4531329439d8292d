/*
 * Toggles a view between VISIBLE and GONE and ignores a null view; the extension function calls
 * the same method.
 */
package com.britenia.ability.utils

import android.view.View

object ViewUtils {
    /** VISIBLE when [visible], else GONE. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
