/*
 * Toggles the floating-ball panel on each click: a showing popup held in the activity's
 * floatBallDialog is dismissed and cleared, otherwise a new BallPopup is stored there and shown.
 */
package cn.galtator.cloudphone.activity

import android.view.View

import cn.galtator.cloudphone.activity.ball.BallPopup

import com.blankj.utilcode.util.KeyboardUtils
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.utils.function.SafeClickListener

/**
 * 浮球点击监听
 */
class PhoneFloatBallClickListener(private val activity: CvmPhoneActivity) : SafeClickListener {

    override fun onSafeClick(v: View) {
        Log.d("CvmPhoneActivity", "mFloatBallClickListener.onSafeClick: isShow=${activity.floatBallDialog?.isShow}")

        if (activity.floatBallDialog?.isShow == true) {
            // 点击浮球关闭面板
            activity.floatBallDialog?.dismiss()
            // Cleared so that the next click always builds a fresh popup instead of reusing this
            // one.
            activity.floatBallDialog = null
        } else {
            activity.floatBallDialog = BallPopup(activity)
            KeyboardUtils.hideSoftInput(activity)
            XPopup.Builder(activity).isViewMode(true).asCustom(activity.floatBallDialog).show()
        }
    }
}
