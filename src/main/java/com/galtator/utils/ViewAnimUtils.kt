/*
 * Builds the endless spinning animation that loading icons use. It never ends on its own, so the
 * caller must cancel it or clear it from the view.
 */
package com.galtator.utils

import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

object ViewAnimUtils {
    /** A full turn about the view's centre each second, repeated until cancelled. */
    @JvmStatic
    fun createInfinityRotateAnimation(interpolator: Interpolator?): RotateAnimation {
        return RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            // A null interpolator falls back to linear, so the speed stays even with no easing at
            // each repeat.
            this.interpolator = interpolator ?: LinearInterpolator()
        }
    }
}
