/*
 * Forwards the bottom navigation bar's task, home and back taps to the cloud phone as app-switch,
 * home and back key events through the VePhoneEngine singleton.
 */
package cn.galtator.cloudphone.activity

import android.view.KeyEvent

import cn.galtator.cloudphone.widget.NavView

import com.tencent.mars.xlog.Log
import com.volcengine.phone.VePhoneEngine

/**
 * 底部导航栏手势按钮监听
 */
class PhoneNavClickCallback(private val activity: CvmPhoneActivity) : NavView.OnClickCallback {

    override fun onTask() {
        // Keys are sent only when a cloud VM is set and its isAuthorized flag is false; with no VM
        // or an authorized one the tap does nothing.
        if (activity.cloudVM != null && !activity.cloudVM!!.isAuthorized) {
            Log.d("CvmPhoneActivity", "onNavClickCallback.onTask")
            VePhoneEngine.getInstance().sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH)
        }
    }

    override fun onHome() {
        if (activity.cloudVM != null && !activity.cloudVM!!.isAuthorized) {
            Log.d("CvmPhoneActivity", "onNavClickCallback.onHome")
            VePhoneEngine.getInstance().sendKeyEvent(KeyEvent.KEYCODE_HOME)
        }
    }

    override fun onBack() {
        if (activity.cloudVM != null && !activity.cloudVM!!.isAuthorized) {
            Log.d("CvmPhoneActivity", "onNavClickCallback.onBack")
            VePhoneEngine.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK)
        }
    }
}
