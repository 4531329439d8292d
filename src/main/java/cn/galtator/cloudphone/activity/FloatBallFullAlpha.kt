/*
 * Restores the float ball image to full opacity (1.0) on a touch event; the MotionEvent itself is
 * never read.
 */
package cn.galtator.cloudphone.activity

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import cn.galtator.cloudphone.R

object FloatBallFullAlpha: Function2<View, MotionEvent, Unit> {
    override fun invoke(view: View, motionEvent: MotionEvent) {
        view.findViewById<ImageView>(R.id.float_ball).alpha = 1f
    }
}
