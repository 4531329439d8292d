/*
 * Forwards x and y for the ball's tag only when the library check on that same tag returns true.
 */
package cn.galtator.cloudphone.activity

import com.lzf.easyfloat.b

suspend fun moveFloatBall(x: Int, y: Int) {
    val easyFloat = b.a_4
    if (easyFloat.z("byte_dance_float_ball")) {
        easyFloat.Q("byte_dance_float_ball", x, y)
    }
}
