/*
 * Colours the ball's RTT progress bar by latency band; nothing happens if the ball view or the bar
 * is missing.
 */
package cn.galtator.cloudphone.activity

import android.content.res.ColorStateList
import android.widget.ProgressBar

import cn.galtator.cloudphone.R

import com.blankj.utilcode.util.u
import com.lzf.easyfloat.b

suspend fun updateRttColor(rtt: Int) {
    val toastView = b.a_4.t("byte_dance_float_ball")?.findViewById<ProgressBar>(R.id.pb_rtt)
    // The bands are 0..90 green, 91..150 yellow and anything else red, so 120 gives yellow while
    // -5 or 200 gives red.
    toastView?.progressTintList = when (rtt) {
        in 0..90 -> ColorStateList.valueOf(u.a(R.color.green_primary_40))
        in 91..150 -> ColorStateList.valueOf(u.a(R.color.yellow_primary_40))
        else -> ColorStateList.valueOf(u.a(R.color.red_primary_40))
    }
}
