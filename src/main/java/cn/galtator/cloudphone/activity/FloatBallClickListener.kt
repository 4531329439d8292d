/*
 * Toggles the floating-ball popup. A click while it shows dismisses and clears it; otherwise a new
 * BallPopup is stored on the activity, the soft keyboard is hidden and the popup is shown through
 * XPopup in view mode.
 */
package cn.galtator.cloudphone.activity

import android.view.View
import cn.galtator.cloudphone.activity.ball.BallPopup
import com.blankj.utilcode.util.KeyboardUtils
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.utils.function.SafeClickListener

internal class FloatBallClickListener(
    private val activity: CvmGalnoLixActivity,
) : SafeClickListener {
    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun onSafeClick(v: View) {
        Log.d(CvmGalnoLixActivity.TAG, "mFloatBallClickListener.onSafeClick: v=$v, isShow=${activity.floatBallDialog?.isShow}")
        if (activity.floatBallDialog?.isShow == true) {
            activity.floatBallDialog?.dismiss()
            // Clearing the reference lets the next click build a fresh popup.
            activity.floatBallDialog = null
            return
        }
        activity.floatBallDialog = BallPopup(activity)
        KeyboardUtils.hideSoftInput(activity)
        XPopup.Builder(activity)
            .isViewMode(true)
            .asCustom(activity.floatBallDialog)
            .show()
    }
}
