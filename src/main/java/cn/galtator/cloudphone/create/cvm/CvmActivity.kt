/*
 * Hosts the cloud-phone purchase page, where three tabs (monthly, custom-made, timed) drive a
 * two-page ViewPager2. setUp picks the first tab from intent extras or the stored last choice. It
 * then runs the voucher popup, the expiring-coupon check and the create notice one after another
 * under a shared Mutex. Later tab switches queue a fresh notice under the same lock. A global
 * event bus subscriber opens the customer-service dialog. Back presses may be intercepted by a
 * retain dialog built from the view model's retain info.
 */
package cn.galtator.cloudphone.create.cvm

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.adapter.ViewPager2Adapter
import cn.galtator.cloudphone.create.cvm.fragment.ComboFragment
import cn.galtator.cloudphone.create.cvm.fragment.CustomMadeFragmentNew
import cn.galtator.cloudphone.dialog.ActivityDialog
import cn.galtator.cloudphone.dialog.ContactCustomerServiceDialog
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.ExpiringSoonCouponDialog
import cn.galtator.cloudphone.dialog.VoucherPopupHelper
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.pay.PrepayInfoData
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.util.DesignWidthContext
import com.blankj.utilcode.util.GsonUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.invisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrInvisible
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.mars.xlog.Log
import com.galtator.databinding.ActivityNewCvmBinding
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pers.pslilysm.sdk_library.util.ScreenUtil

/**
 * Also implements IEventMessageReceiver, so the main-thread subscriber registered in the field
 * initialiser delivers matching bus messages to onEventMessageReceive until onDestroy unregisters
 * it.
 */
class CvmActivity : BaseCompatActivity<ActivityNewCvmBinding>(), IEventMessageReceiver {

    private val mViewModel by viewModels<NewCvmModel>()

    /**
     * Read from the intent in setUp; it is -1 when the extra is absent, and that sends tab
     * selection to the stored last choice.
     */
    private var mChargeType: Int? = 0
    private lateinit var customMadeFragment: CustomMadeFragmentNew
    private lateinit var comboFragment: ComboFragment
    /**
     * Set only after the initial popup coroutine ends, by success, failure or cancellation. Until
     * then selectNoticePosition records the new position but does not launch a separate notice
     * request.
     */
    private var initialPopupSequenceCompleted = false

    /** 串行化创建页弹窗：优惠券弹窗/过期优惠券/投放公告 */
    private val createPopupMutex = Mutex()

    /**
     * 回调 EventBus 消息
     */
    private val mSubscriber: Subscriber =
        GlobalEventBus.getInstance().getSubscriberMain(this).addAction("SHOW_CONTACT_CUSTOMER_SERVICE_DIALOG")
            .register()

    /** 当前公告投放位置，默认「包月」 */
    private var currentNoticePosition: String = "2"

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityNewCvmBinding = ActivityNewCvmBinding.inflate(inflater)

    /**
     * Only the SHOW_CONTACT_CUSTOMER_SERVICE_DIALOG action is handled. A missing extra or
     * unparsable JSON shows nothing, and null user, goods or config names become empty strings.
     */
    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        Log.e(TAG, "onEventMessageReceive: $eventMessage")
        eventMessage?.apply {
            if (this.action == "SHOW_CONTACT_CUSTOMER_SERVICE_DIALOG") {
                getStringExtra("prepay_info_data")?.let { jsonString ->
                    GsonUtils.fromJson(jsonString, PrepayInfoData::class.java)?.let { prepayInfoData ->
                        // 从 UserManager 获取用户ID
                        val userId = UserManager.currentUserInfo?.userId ?: ""
                        // goodNum is passed through as is, while the string fields are defaulted,
                        // so the dialog receives whatever quantity the prepay payload carried.
                        val goodsName = prepayInfoData.goodsName ?: ""
                        val configName = prepayInfoData.configName ?: ""
                        val goodNum = prepayInfoData.goodNum

                        // 显示联系客服对话框
                        ContactCustomerServiceDialog.show(
                            context = this@CvmActivity,
                            reason = "库存不足",
                            userId = userId,
                            goodsName = goodsName,
                            configName = configName,
                            quantity = goodNum
                        )
                    }
                }
            }
        }
    }

    /**
     * The retain info is fetched early so that onBackPressed can use it later. If the back press
     * comes before it arrives, onBackPressed sees null and navigates back normally.
     */
    override fun setUp(savedInstanceState: Bundle?) {
        Log.i(TAG, "setUp: chargeType=${intent.getIntExtra(KEY_CLOUD_GOOD_CHARGE_TYPE, -1)}")
        mChargeType = intent.getIntExtra(KEY_CLOUD_GOOD_CHARGE_TYPE, -1)
        mViewModel.fetchRetainInfo()
        // 套餐页
        comboFragment = ComboFragment().apply {
            // Both pages receive the activity's own extras bundle as arguments, so they see the
            // same good, config, time and group IDs that start() put in.
            arguments = intent.extras
        }
        // 自定义机型
        customMadeFragment = CustomMadeFragmentNew().apply {
            arguments = intent.extras
        }

        // The monthly and timed tabs both use page 0 (comboFragment) and differ only through
        // updateData. The custom-made tab uses page 1.
        val fragments = listOf(comboFragment, customMadeFragment)
        mBinding.viewPager.adapter = ViewPager2Adapter(this, fragments)
        // Swiping is disabled, so the page only changes through the tab click handlers, which also
        // keep the underline, colours and notice position in step.
        mBinding.viewPager.isUserInputEnabled = false

        val goodId = intent.getIntExtra(KEY_CLOUD_GOOD_MONTH_ID, -1)
        val configId = intent.getIntExtra(KEY_CLOUD_CONFIG_ID, -1)
        val goodTimeId = intent.getIntExtra(KEY_CLOUD_GOOD_TIME_ID, -1)
        Log.e(TAG, "setUp: goodId=$goodId, configId=$configId, timeId=$goodTimeId, chargeType=$mChargeType")
        // The listeners must be installed before the performClick calls below, or those clicks
        // would do nothing.
        onClick()

        // 优先根据传入的 goodId 定位，其次根据 chargeType，再不行，再根据历史选择（见 mmkv）
        if (goodId == 112) {
            mBinding.layoutCustomMade.performClick()
        } else if (mChargeType == 2) {
            mBinding.tvTimed.performClick()
        } else if (mChargeType == 1) {
            mBinding.layoutMonthly.performClick()
        } else {
            // Reached only when the intent chargeType is neither 1 nor 2. For example, an extra of
            // 0 gives ct=0 and the monthly tab, while an absent extra (-1) falls back to the
            // stored value. Stored values map 1 to custom-made and 2 to timed, unlike the intent
            // mapping above.
            val ct = mChargeType?.takeIf { it >= 0 } ?: VMOSMMKV.Default.lastCreateChargeType
            when (ct) {
                1 -> mBinding.layoutCustomMade.performClick()
                2 -> mBinding.tvTimed.performClick()
                else -> mBinding.layoutMonthly.performClick()
            }
        }

        // The three popups run in sequence inside one lock. Each call suspends until its dialog is
        // dismissed or it returns early, so they never overlap, and a tab-switch notice waits
        // behind them.
        lifecycleScope.launch {
            try {
                createPopupMutex.withLock {
                    showVoucherPopup()
                    checkExpiringSoonCoupons()
                    // currentNoticePosition is read only when this line runs, so a tab changed
                    // while the earlier popups were open still gets a notice for the tab now
                    // selected.
                    showCreateNotice(currentNoticePosition)
                }
            } finally {
                // Runs in finally, so tab-driven notices are enabled even if a popup request
                // throws or the coroutine is cancelled.
                initialPopupSequenceCompleted = true
            }
        }
    }

    /**
     * 展示优惠券弹窗
     */
    private suspend fun showVoucherPopup() {
        // With awaitDismiss set, this suspends until the voucher popup closes, which keeps the
        // following popups from stacking on it. The httpCall lambda adapts the helper's request
        // block to httpCall2 by casting its result to BaseResponseV2<Any?>.
        VoucherPopupHelper.showVoucherPopup(
            activity = this,
            apiService = ServiceManager.retrofit,
            pageType = 1,
            awaitDismiss = true,
            httpCall = { block -> httpCall2(false) { @Suppress("UNCHECKED_CAST") (block() as BaseResponseV2<Any?>) } }
        )
    }

    /**
     * Each handler restyles all three tabs: the selected one gets #2D3240 at 16sp and the others
     * #596380 at 15sp. It also stores the choice in lastCreateChargeType (0 monthly, 1
     * custom-made, 2 timed) for the next visit.
     */
    private fun onClick() {
        mBinding.layoutMonthly.setOnClickListener {
            Log.e(TAG, "onClick: layoutMonthly")
            CvmTypeThemeFactory.setCurrentTheme(1)
            mBinding.ivMonthlyLine.visible()
            mBinding.ivCustomMadeLine.invisible()
            mBinding.ivTimedLine.invisible()

            mBinding.tvMonthly.setTextColor(Color.parseColor("#2D3240"))
            mBinding.tvMonthly.textSize = 16f
            mBinding.tvCustomMade.setTextColor(Color.parseColor("#596380"))
            mBinding.tvCustomMade.textSize = 15f
            mBinding.tvTimedLabel.setTextColor(Color.parseColor("#596380"))
            mBinding.tvTimedLabel.textSize = 15f
            mBinding.tvTimed.isSelected = false
            VMOSMMKV.Default.lastCreateChargeType = 0
            mBinding.viewPager.setCurrentItem(0, false)
            // The same comboFragment serves both monthly (true) and timed (false), so this call is
            // what switches its content when the page stays at index 0.
            comboFragment.updateData(true)
            selectNoticePosition("2")
        }

        mBinding.layoutCustomMade.setOnClickListener {
            Log.e(TAG, "onClick: layoutCustomMade")

            CvmTypeThemeFactory.setCurrentTheme(1)
            mBinding.ivMonthlyLine.invisible()
            mBinding.ivCustomMadeLine.visible()
            mBinding.ivTimedLine.invisible()
            mBinding.tvTimed.isSelected = false
            mBinding.tvCustomMade.setTextColor(Color.parseColor("#2D3240"))
            mBinding.tvCustomMade.textSize = 16f
            mBinding.tvMonthly.setTextColor(Color.parseColor("#596380"))
            mBinding.tvMonthly.textSize = 15f
            mBinding.tvTimedLabel.setTextColor(Color.parseColor("#596380"))
            mBinding.tvTimedLabel.textSize = 15f
            VMOSMMKV.Default.lastCreateChargeType = 1

            // Custom-made is the only tab that fires a PV_BUY report, and it does not call
            // updateData on either fragment.
            mBinding.viewPager.setCurrentItem(1, false)

            Reporter.fire(REvent.PV_BUY("custom"))
            selectNoticePosition("3")
        }

        mBinding.tvTimed.setOnClickListener {
            Log.e(TAG, "onClick: tvTimed")
            CvmTypeThemeFactory.setCurrentTheme(1)
            mBinding.ivMonthlyLine.invisible()
            mBinding.ivCustomMadeLine.invisible()
            mBinding.ivTimedLine.visible()
            mBinding.tvMonthly.setTextColor(Color.parseColor("#596380"))
            mBinding.tvMonthly.textSize = 15f
            mBinding.tvCustomMade.setTextColor(Color.parseColor("#596380"))
            mBinding.tvCustomMade.textSize = 15f
            mBinding.tvTimedLabel.setTextColor(Color.parseColor("#2D3240"))
            mBinding.tvTimedLabel.textSize = 16f
            VMOSMMKV.Default.lastCreateChargeType = 2
            mBinding.viewPager.setCurrentItem(0, false)
            mBinding.titleView.visibleOrInvisible(true)
            // tvTimed is both the click target and the selection flag, so its isSelected is reset
            // by the other two handlers.
            comboFragment.updateData(false)
            // 切换按钮选中状态
            mBinding.tvTimed.isSelected = true
            selectNoticePosition("5")
        }

        mBinding.ivBack.click { onBackPressed() }
    }

    /**
     * Clicking the tab that is already selected does nothing here, because only a change of
     * position queues a new notice.
     */
    private fun selectNoticePosition(position: String) {
        val changed = currentNoticePosition != position
        currentNoticePosition = position
        // Before the initial sequence finishes, only the position is recorded; that sequence then
        // reads the latest value when it reaches showCreateNotice.
        if (changed && initialPopupSequenceCompleted) {
            lifecycleScope.launch {
                createPopupMutex.withLock {
                    showCreateNotice(position)
                }
            }
        }
    }

    /**
     * Fetches activity dialogs for the position and shows the first eligible one, suspending until
     * it is dismissed. It drops the result if the request failed, the user has moved to another
     * tab, or the activity is finishing or destroyed.
     */
    private suspend fun showCreateNotice(position: String) {
        val loginSessionId = UserManager.getPopupLoginSessionId().orEmpty()
        val response = httpCall2(false) {
            fetchActivityDialog(
                this, position,
                loginSessionId = loginSessionId
            )
        }
        if (response.isBad() || currentNoticePosition != position || isFinishing || isDestroyed) {
            return
        }

        // Null entries are removed, and a null list ends the call without showing anything.
        val activities = (response.data as List<ActivityResp?>?)?.filterNotNull() ?: return
        // An item is eligible only when popType is "2" and its displayPosition matches the
        // requested position. Server-side frequency then accepts it at once; otherwise the locally
        // stored last-shown time is checked against its frequency.
        val activity = activities.firstOrNull { item ->
            if (item.popType != "2") return@firstOrNull false
            if (!CreateNoticePolicy.matchesPosition(
                    configuredPositions = item.displayPosition,
                    requestedPosition = position
                )
            ) {
                return@firstOrNull false
            }
            if (CreateNoticePolicy.usesServerFrequency(item.frequencyToken, item.frequencyMode)) {
                return@firstOrNull true
            }

            // A missing timestamp reads as 0L, which is handed to CreateNoticePolicy.shouldShow as
            // the last-shown time.
            val lastTime = VMOSMMKV.default_().getLong(item.getMMKVKey(), 0L)
            CreateNoticePolicy.shouldShow(
                frequency = item.frequency,
                lastShownAt = lastTime,
                isToday = IsTodayReference
            )
        } ?: return

        // Checked again because the tab could have changed while the list was being filtered.
        if (currentNoticePosition != position) return
        // The local timestamp is written before showing, and only when there is no frequency
        // token; token-based items are tracked through frequencyUpdate instead.
        if (activity.frequencyToken.isNullOrBlank()) {
            VMOSMMKV.default_().putLong(activity.getMMKVKey(), System.currentTimeMillis())
        }
        showCreateNoticeAndAwaitDismiss(
            activity = activity,
            displayPosition = position,
            loginSessionId = loginSessionId
        )
    }

    /**
     * Bridges the dialog to a coroutine so that the Mutex holder waits for dismissal. Cancelling
     * the waiting coroutine dismisses the dialog, and the isActive check keeps the later dismiss
     * callback from resuming twice.
     */
    private suspend fun showCreateNoticeAndAwaitDismiss(
        activity: ActivityResp,
        displayPosition: String,
        loginSessionId: String
    ) = suspendCancellableCoroutine { cont ->
        val dialog = ActivityDialog(this, activity)
        dialog.setOnDismissListener {
            if (cont.isActive) cont.resume(Unit)
        }
        cont.invokeOnCancellation {
            dialog.dismiss()
        }
        dialog.show()

        val frequencyToken = activity.frequencyToken
        if (CreateNoticePolicy.usesServerFrequency(frequencyToken, activity.frequencyMode)) {
            val token = requireNotNull(frequencyToken)
            // The frequency report runs in its own lifecycleScope coroutine, so the suspended wait
            // for dismissal does not depend on it finishing.
            lifecycleScope.launch {
                frequencyUpdate(activity, displayPosition, token, loginSessionId)
            }
        }
    }

    companion object {
        private const val TAG = "CvmActivity"
        /**
         * Passed to DesignWidthContext.wrap in attachBaseContext.
         */
        private const val PURCHASE_DESIGN_WIDTH_DP = 411
        const val KEY_CREATE_TAB_JUMP = "key_create_tab_jump"
        const val KEY_CLOUD_GOOD_MONTH_ID = "key_cloud_good_month_id"
        const val KEY_CLOUD_GOOD_TIME_ID = "key_cloud_good_time_id"
        const val KEY_CLOUD_CONFIG_ID = "key_cloud_config_id"
        const val KEY_CLOUD_GOOD_CHARGE_TYPE = "key_cloud_good_charge_type"
        const val KEY_CLOUD_GROUP_ID = "KEY_CLOUD_GROUP_ID"
        /**
         * Public mutable flag shared across instances; this activity only clears it in onDestroy.
         */
        var IS_FROM_ACTIVITY = false

        /**
         * Only non-null arguments become extras, so setUp reads -1 for any ID or charge type left
         * out. The report fired after starting passes goodConfigId as a string, which is "null"
         * when omitted.
         */
        fun start(context: Context, goodMonthId: Int? = null, goodConfigId: Int? = null, goodTimeId: Int? = null, rememberGroupId: Long? = null, chargeType: Int? = null) {
            val intent = Intent(context, CvmActivity::class.java)
            goodMonthId?.let { intent.putExtra(KEY_CLOUD_GOOD_MONTH_ID, it) }
            goodConfigId?.let { intent.putExtra(KEY_CLOUD_CONFIG_ID, it) }
            goodTimeId?.let { intent.putExtra(KEY_CLOUD_GOOD_TIME_ID, it) }
            rememberGroupId?.let { intent.putExtra(KEY_CLOUD_GROUP_ID, it) }
            chargeType?.let { intent.putExtra(KEY_CLOUD_GOOD_CHARGE_TYPE, it) }
            context.startActivity(intent)
            Reporter.fire(REvent.ON_JUMP_CREATE_VM(sourcePage = TAG, nowPage = "$goodConfigId"))
        }
    }
    // region Retain dialog on back button
    override fun onBackPressed() {
        // Check backFlag flag and show retain dialog if needed
        val info = mViewModel.retainInfo ?: run {
            super.onBackPressed()
            return
        }

        // Normal back navigation happens when no retain info has loaded, when its popup text is
        // blank, or when userBuyPageBackFlag is not 1 (including a missing config).
        val popupText = info.popupText
        if (popupText.isNullOrBlank()) {
            super.onBackPressed()
            return
        }

        // Check backFlag configuration
        val shouldShowRetain = VmosHelper.getCommonConfig()?.userBuyPageBackFlag?.let { flag ->
            flag == 1
        } ?: false

        if (shouldShowRetain) {
            DialogPacks.showConfirm(
                context = this,
                content = popupText,
                confirm = info.leftButtonText,
                cancel = info.rightButtonText
            ) { dialog ->
                dialog.binding.dialogCancel.click {
                    // The cancel button, labelled with rightButtonText, reports "cancel" and
                    // closes the page.
                    dialog.dismiss()
                    // Report cancel event
                    Reporter.fire(
                        REvent.ON_CLICK_CREATE_GOOD_RETAIN(
                            popupType = info.popupType.toString(),
                            popupAction = "cancel"
                        )
                    )
                    finish()
                }
                // The confirm button, labelled with leftButtonText, reports "ok" and only
                // dismisses the dialog, so the user stays on the purchase page.
                dialog.binding.dialogConfirm.click {
                    // Report confirm event
                    Reporter.fire(
                        REvent.ON_CLICK_CREATE_GOOD_RETAIN(
                            popupType = info.popupType.toString(),
                            popupAction = "ok"
                        )
                    )
                    dialog.dismiss()
                }
            }
            // Report show event
            Reporter.fire(
                REvent.ON_CLICK_CREATE_GOOD_RETAIN(
                    popupType = info.popupType.toString(),
                    popupAction = "show"
                )
            )
            // Returning here stops super.onBackPressed, so the page stays open until the user
            // picks a button.
            return
        }

        super.onBackPressed()
    }
    // endregion

    // region ========== Expiring Soon Coupon Popup ==========

    /**
     * 检查是否有即将过期的优惠券，有则弹窗提示
     */
    private suspend fun checkExpiringSoonCoupons() {
        // A failed request leaves the stored shown-ID set untouched. Only a successful empty or
        // null result clears it, so IDs that come back later are treated as new again.
        val res = httpCall2(false) {
            getExpiringSoonCouponIds()
        }
        if (res.isBad()) {
            Log.d(TAG, "checkExpiringSoonCoupons: request failed")
            return
        }

        val data = res.data
        if (data.isNullOrEmpty()) {
            Log.d(TAG, "checkExpiringSoonCoupons: no expiring coupons, clear local cache")
            VMOSMMKV.default_().remove("shown_expiring_coupon_ids")
            return
        }

        showExpiringSoonCouponsDialog(data)
    }

    /**
     * 弹窗展示即将过期的优惠券，仅对新出现的 couponId 弹窗
     */
    private suspend fun showExpiringSoonCouponsDialog(couponIds: List<String>) {
        // Holds the coupon IDs that have already been shown, and falls back to an empty set when
        // nothing is stored.
        val shownIds: Set<String> = VMOSMMKV.default_()
            .decodeStringSet("shown_expiring_coupon_ids", mutableSetOf()) ?: mutableSetOf()

        // 计算新出现的优惠券ID（未弹窗过的）
        val newIds = couponIds.filterNot { it in shownIds }
        // For example, stored {a,b} and server [b,c] give newIds [c], so the dialog shows a count
        // of 1 and {a,b,c} is saved on dismiss.
        if (newIds.isEmpty()) {
            Log.d(TAG, "showExpiringSoonCouponsDialog: all expiring coupons already shown")
            return
        }

        Log.i(TAG, "showExpiringSoonCouponsDialog: found ${newIds.size} new expiring coupons")

        // suspendCoroutine cannot be cancelled, so the popup sequence waits here until onDismiss
        // resumes it.
        suspendCoroutine { cont ->
            val dialog = ExpiringSoonCouponDialog(this, newIds.size)
            val popup = XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(object : SimpleCallback() {
                    // The IDs are saved on dismiss, whether it comes from the back key or a touch
                    // outside, so a coupon is counted as shown only once its dialog has actually
                    // closed.
                    override fun onDismiss(popupView: BasePopupView?) {
                        // 记录已弹窗的优惠券ID
                        VMOSMMKV.default_().putStringSet("shown_expiring_coupon_ids",
                            (shownIds +newIds).toMutableSet())

                        cont.resume(Unit)
                    }
                })
                .asCustom(dialog)
            popup.show()
        }
    }

    // endregion

    override fun shouldApplyRootNavigationBarInsets(): Boolean = false

    /**
     * Called before the content is created. It sets system UI flags and lets the window draw
     * behind the system bars, and shouldApplyRootNavigationBarInsets returning false tells the
     * base class not to pad the root for the navigation bar.
     */
    override fun onBeforeCreate() {
        ScreenUtil.setSystemUiFlag(window, true, false, true, false)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * attachBaseContext runs before onCreate, so resources and views created by this activity go
     * through the wrapped context from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DesignWidthContext.wrap(newBase, PURCHASE_DESIGN_WIDTH_DP))
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        // Stops bus delivery to this activity, which was registered when its fields were set up.
        mSubscriber.unregister()
        IS_FROM_ACTIVITY = false
    }
}
