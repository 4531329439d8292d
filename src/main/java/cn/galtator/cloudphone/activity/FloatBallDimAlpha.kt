/*
 * Sets the float ball image to half opacity (0.5) whenever it is invoked with the ball's root
 * view.
 */
package cn.galtator.cloudphone.activity

import android.view.View
import android.widget.ImageView

import cn.galtator.cloudphone.R

object FloatBallDimAlpha: Function1<View, Unit> {
    override fun invoke(it: View) {
        it.findViewById<ImageView>(R.id.float_ball).alpha = 0.5f
    }
}
