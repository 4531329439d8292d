/*
 * Forwards the bottom navigation bar's back, home and task buttons to the shared LingYiEngine, but
 * only for a cloud phone that is present and not authorized.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.widget.NavView
import com.tencent.mars.xlog.Log

private const val TAG = "CvmLingYiActivity"

class CvmLingYiActivityNavClickCallback(private val activity: CvmLingYiActivity) : NavView.OnClickCallback {

    override fun onBack() {
        // 仅对未授权的云机透传按键
        if (activity.inExtra?.currPod?.isAuthorized() != false) return
        Log.d(TAG, "onNavClickCallback.onBack")
        LingYiEngine.getInstance().back()
    }

    override fun onHome() {
        // 仅对未授权的云机透传按键
        if (activity.inExtra?.currPod?.isAuthorized() != false) return
        Log.d(TAG, "onNavClickCallback.onHome")
        LingYiEngine.getInstance().home()
    }

    override fun onTask() {
        // 仅对未授权的云机透传按键
        if (activity.inExtra?.currPod?.isAuthorized() != false) return
        Log.d(TAG, "onNavClickCallback.onTask")
        // The task button maps to the engine's menu() call.
        LingYiEngine.getInstance().menu()
    }
}
