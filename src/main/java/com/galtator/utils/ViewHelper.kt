package com.galtator.utils

import android.view.View
import androidx.fragment.app.Fragment

/** The view helpers in object form, for callers that use ViewHelper.x(view). */
object ViewHelper {
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.setVisible(visible)
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.gone()
    }

    @JvmStatic
    fun visible(view: View?) {
        view?.visible()
    }

    @JvmStatic
    fun finishActivity(fragment: Fragment) = fragment.finish()
}
