/*
 * Builds and shows the float ball for an activity and routes its clicks to the view model. The
 * ball is anchored at the end edge and vertically centred with zero offsets. It inflates the ball
 * layout, is tagged, gets the alpha callbacks and is finished by J.
 */
package cn.galtator.cloudphone.activity

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import cn.galtator.cloudphone.R

import com.lzf.easyfloat.b

suspend fun RenderViewModel.showFloatBall(activity: Activity) {
    val easyFloat = b.a_4
    easyFloat.f("byte_dance_float_ball", true)
    easyFloat.R(activity)
        .H(com.lzf.easyfloat.enums.b.RESULT_HORIZONTAL)
        .t(Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
        .x(R.layout.layout_float_ball_view) { view -> bindFloatBallClick(view) }
        .I("byte_dance_float_ball")
        .e(FloatBallCallbacks)
        .J()
}

private fun RenderViewModel.bindFloatBallClick(view: View) {
    val ballView = view.findViewById<ImageView>(R.id.float_ball)
    ballView.setOnClickListener {
        // If j is null, the click is dropped.
        j?.onClick(it)
    }
}
