/*
 * Returns MATCH_PARENT unless the keyboard shows and both sizes are positive. Otherwise it returns
 * visible plus status bar, clamped to 1..windowHeight; e.g. 2500+80 in a 2400 window gives 2400.
 */
package com.galtator.pro.view.util

import android.view.ViewGroup

object DialogWindowHeight {

    fun resolve(
        windowHeight: Int,
        visibleHeight: Int,
        statusBarHeight: Int,
        imeVisible: Boolean,
    ): Int {
        if (!imeVisible || windowHeight <= 0 || visibleHeight <= 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT
        }
        return (visibleHeight + statusBarHeight).coerceIn(1, windowHeight)
    }
}
