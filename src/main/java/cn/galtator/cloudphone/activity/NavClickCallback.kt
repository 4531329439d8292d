/*
 * Forwards navigation-bar taps to the cloud phone as key events through sdkManager. All three
 * handlers share the same gate and differ only in the key code they pass.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.widget.NavView
import com.tencent.mars.xlog.Log

/**
 * 导航条（返回/主页/任务）点击回调：当前云机未授权时向其发送对应按键。
 */
class NavClickCallback(private val activity: CvmBaiduActivity) : NavView.OnClickCallback {
    override fun onBack() {
        // The check is for strictly false: a missing inExtra or currPod yields null, so no key is
        // sent, and an authorized pod also sends nothing. A null sdkManager skips the send as
        // well.
        if (activity.inExtra?.currPod?.isAuthorized() == false) {
            Log.d("CvmBaiduActivity", "onNavClickCallback.onBack")
            activity.sdkManager?.sendKeyEvent(-1, 158)
        }
    }

    override fun onHome() {
        if (activity.inExtra?.currPod?.isAuthorized() == false) {
            Log.d("CvmBaiduActivity", "onNavClickCallback.onHome")
            activity.sdkManager?.sendKeyEvent(-1, 172)
        }
    }

    override fun onTask() {
        if (activity.inExtra?.currPod?.isAuthorized() == false) {
            Log.d("CvmBaiduActivity", "onNavClickCallback.onTask")
            activity.sdkManager?.sendKeyEvent(-1, 139)
        }
    }
}
