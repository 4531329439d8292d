/*
 * Shows the given dialog only if the activity is alive and the dialog is still the activity's
 * current errorDialog, so a replaced or null dialog is skipped.
 */
package cn.galtator.cloudphone.activity

import com.blankj.utilcode.util.ActivityUtils
import com.britenia.baseview.MessageAlertDialog

internal fun showPendingErrorDialog(
    activity: CvmGalnoLixActivity,
    pendingDialog: MessageAlertDialog?,
) {
    if (ActivityUtils.isActivityAlive(activity)) {
        if (activity.errorDialog === pendingDialog && pendingDialog != null) {
            pendingDialog.show()
        }
    }
}
