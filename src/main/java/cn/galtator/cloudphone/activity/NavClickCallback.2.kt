/*
 * Maps the navigation bar's back, home and task buttons to BACK, HOME and JOB key events sent
 * through GalnoLixEngine.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.widget.NavView
import com.belbelio.armcloudsdk.GalnoLixEngine
import com.belbelio.armcloudsdk.bean.SystemKeyStrokeEnum
import com.tencent.mars.xlog.Log

internal class GalnoLixNavClickCallback(
    private val activity: CvmGalnoLixActivity,
) : NavView.OnClickCallback {
    override fun onBack() {
        // Keys go out only when isAuthorized() returns false. A null cloudVM compares as null, so
        // nothing is sent, and the same rule holds for onHome and onTask.
        if (activity.cloudVM?.isAuthorized() == false) {
            Log.d(CvmGalnoLixActivity.TAG, "onNavClickCallback.onBack")
            GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.BACK)
        }
    }

    override fun onHome() {
        if (activity.cloudVM?.isAuthorized() == false) {
            Log.d(CvmGalnoLixActivity.TAG, "onNavClickCallback.onHome")
            GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.HOME)
        }
    }

    override fun onTask() {
        if (activity.cloudVM?.isAuthorized() == false) {
            Log.d(CvmGalnoLixActivity.TAG, "onNavClickCallback.onTask")
            GalnoLixEngine.sendKeyEvent(SystemKeyStrokeEnum.JOB)
        }
    }
}
