/*
 * Extension on CvmGoodLabelStyle3Popup. It seeds a new CvmStateHolder with the popup's config and
 * its goodId, converts the config's good times through the view model, and shows CvmCreatePayPopup
 * with both.
 */
package cn.galtator.cloudphone.create.cvm

import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup

// Opens the pay popup for this popup's config, capped at 70% of the screen height.
internal fun CvmGoodLabelStyle3Popup.showCreatePayPopup() {
    val stateBean = CvmStateHolder().apply {
        currConfig = config
        currGoodId = config.goodId
    }
    val goodTimeWraps = cvmViewModel.goodTimeConvertGoodTimeWrap(config, true, config.configName.toString())

    // Nothing is shown when activity is null.
    activity?.let { activityContext ->
        XPopup.Builder(activityContext)
            .autoFocusEditText(false)
            .enableDrag(false)
            .maxHeight((ScreenUtils.getScreenHeight() * 0.7f).toInt())
            .asCustom(
                CvmCreatePayPopup(
                    activityContext, config.configName, stateBean,
                    cvmViewModel, true, goodTimeWraps
                )
            )
            .show()
    }
}
