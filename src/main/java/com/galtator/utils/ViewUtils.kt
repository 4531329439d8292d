/*
 * Object wrappers that set a view to GONE (hide) or VISIBLE (show), and do nothing for null.
 */
package com.galtator.utils

import android.view.View

object ViewUtils {
    @JvmStatic
    fun hide(view: View?) {
        view?.hide()
    }

    @JvmStatic
    fun show(view: View?) {
        view?.show()
    }
}
