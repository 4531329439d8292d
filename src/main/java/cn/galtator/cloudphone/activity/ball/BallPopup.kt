/*
 * Shows a centered popup with a three-page pager and a row of tab views that drive it. onCreate
 * binds the layout and builds the pager from three fragments. It then makes each tab's click
 * select it and either switch page or open customer service, dims tabs on authorized devices, and
 * selects the starting tab. Which tab is current is kept only in the views' isSelected flags.
 * Popup size comes from the screen size, and dismissing refreshes the activity's playback
 * controller.
 */
package cn.galtator.cloudphone.activity.ball

import android.content.Context

import androidx.core.view.children

import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter

import com.blankj.utilcode.util.ScreenUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.DialogFloatBallMainBinding

import kotlin.math.min

class BallPopup(
    context: Context,
    private val initialTab: Int = 0,
    private val openClipboard: Boolean = false
) : CenterPopupView(context) {
    /**
     * Set only in onCreate; updateAuthorizedTabState reads it, so it must not run before binding.
     */
    private lateinit var mBinding: DialogFloatBallMainBinding
    internal val TAG = "BallPopup"
    override fun getImplLayoutId(): Int {
        Log.d(TAG,"getImplLayoutId")
        return R.layout.dialog_float_ball_main
    }

    override fun onCreate() {
        Log.d(TAG,"onCreate")
        super.onCreate()
        mBinding = DialogFloatBallMainBinding.bind(popupImplView)
        mBinding.viewPager.adapter = OnCreateAdapter(
            this, listOf(
                BallTab1Fragment.newInstance(openClipboard = openClipboard),
                BallTab2Fragment.newInstance(),
                BallTab3Fragment.newInstance()
            ), activity
        )
        // Swiping is turned off, so pages change only through tab clicks.
        mBinding.viewPager.isUserInputEnabled = false
        mBinding.viewPager.offscreenPageLimit = 1
        mBinding.layTabs.children.forEachIndexed { index, view ->
            view.click {
                // Clicking a tab that is already selected does nothing, so no page switch or
                // report fires again.
                if (!view.isSelected) {
                    view.isSelected = true
                    mBinding.layTabs.children.minus(view).forEach {
                        it.isSelected = false
                    }
                    val iBallHolder = IBallHolder.instance
                    // Tab indexes 0 to 2 map straight onto the three pager pages; a tab past index
                    // 3 is only selected and reported.
                    if (index in 0..2) {
                        mBinding.viewPager.setCurrentItem(index, false)
                    } else if (index == 3) {
                        // The fourth tab opens the customer service screen instead of a page
                        iBallHolder?.dismissListener?.invoke()
                        VmosHelper.startCustomerActivity(context)
                        Reporter.fire(
                            REvent.ON_CLICK_FLOAT_BALL_CUSTOMER(
                                iBallHolder?.currVm()?.padCode,
                                iBallHolder?.currVm()?.supplierName,
                                iBallHolder?.currVm()?.supplierType,
                                iBallHolder?.currVm()?.equipmentId
                            )
                        )
                    }
                    // Fired for every newly selected tab, including the customer tab right after
                    // its own event.
                    Reporter.fire(
                        REvent.ON_CLICK_FLOAT_BALL_TAB(
                            iBallHolder?.currVm()?.padCode,
                            iBallHolder?.currVm()?.supplierName,
                            view.transitionName,
                            iBallHolder?.currVm()?.supplierType,
                            iBallHolder?.currVm()?.equipmentId
                        )
                    )
                }
            }
        }
        // Runs before the starting tab is chosen, so disabled tabs ignore clicks from the start.
        updateAuthorizedTabState()
        val iBallHolder = IBallHolder.instance
        // Authorized devices cannot open the second tab, so fall back to the first one
        val targetIndex = if (initialTab == 1 && iBallHolder?.currVm()?.isAuthorized == true) {
            0
        } else {
            // Clamping keeps the index within the three pages; for example, 5 becomes 2 and -1
            // becomes 0, so the customer tab is never preselected.
            initialTab.coerceIn(0, 2)
        }
        // Selection is set directly here, so the starting tab fires no click handler or report.
        mBinding.layTabs.children.toList()[targetIndex].isSelected = true
        mBinding.viewPager.setCurrentItem(targetIndex, false)
    }

    private fun updateAuthorizedTabState() {
        val iBallHolder = IBallHolder.instance
        val isAuthorized = iBallHolder?.currVm()?.isAuthorized == true
        val unavailableTabTags = setOf("vm_setting", "vm_customer")
        mBinding.layTabs.children.forEach { view ->
            val shouldDisable = isAuthorized && view.transitionName in unavailableTabTags
            view.isEnabled = !shouldDisable
            view.alpha = if (shouldDisable) 0.45f else 1f
        }
    }

    override fun getPopupWidth(): Int {
        // Width is 83% of screen width in portrait and 73% in landscape; a 1080 px portrait screen
        // gives 896.
        return (ScreenUtils.getScreenWidth() * (if (ScreenUtils.isPortrait()) 0.83f else 0.73f)).toInt()
    }

    override fun getPopupHeight(): Int {
        val height =
            (ScreenUtils.getScreenHeight() * 0.83f).toInt()
        // Portrait height is capped at 600 dp; a 2400 px screen gives 1992, and at density 3 the
        // cap lowers it to 1800.
        return if (ScreenUtils.isPortrait()) min(
            XPopupUtils.dp2px(context, 600f),
            height
        ) else height
    }

    override fun onDismiss() {
        super.onDismiss()
        // The controller may be absent, in which case nothing is refreshed.
        val controller = PlaybackModeController.find(activity)
        controller?.refresh()
    }

}
