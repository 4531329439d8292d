/*
 * Hands both float ball alpha handlers to the library callback builder: full opacity for touch,
 * half opacity for dimming.
 */
package cn.galtator.cloudphone.activity

import com.lzf.easyfloat.interfaces.a

object FloatBallCallbacks: Function1<a.a_2, Unit> {
    override fun invoke(registerCallback: a.a_2) {
        with(registerCallback) {
            c(FloatBallFullAlpha)
            d(FloatBallDimAlpha)
        }
    }
}
