/*
 * Runs an inline purchase card for cloud machines: the user picks a system version and a rental
 * period, sets a quantity, a pay method, a coupon and a group, sees the computed prices and starts
 * payment. Control enters at setupInlinePurchase, which fills the period list through
 * bindCustomGoodTimes; every period change then goes through nonCustomized, which resets the
 * count, redraws the card, rewires listeners and reloads coupons. The current config, good id,
 * period and group live in the shared CvmStateHolder, while count, pay method and coupon state
 * live in this helper's fields. Coupon responses carry a serial and a context snapshot so that
 * stale ones are dropped. Payment outcomes come back through LiveData observers that are
 * registered only once.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.create.adapter.GoodTimeAdapter
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.adapter.create.GoodConfigAdapter
import cn.galtator.cloudphone.create.cvm.CustomVersionConfigResolver
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.NewCvmModel
import cn.galtator.cloudphone.create.cvm.PurchaseCouponSelectActivity
import cn.galtator.cloudphone.create.cvm.PurchaseGroupSelectActivity
import cn.galtator.cloudphone.create.preorder.PreorderConfirmView
import cn.galtator.cloudphone.create.preorder.PreorderListActivity
import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.dialog.AgreementConfirmDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.pay.PrepayInfoData
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.service.vo.isPauseBuy
import cn.galtator.cloudphone.service.vo.isSellOut
import cn.galtator.cloudphone.webview.WebViewActivity
import cn.galtator.cloudphone.widget.NumberEditView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.enableAll
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.user.UserManager
import com.galtator.utils.ClickableSpan
import com.galtator.utils.ex.isFirstExecutionPreorder
import com.galtator.utils.ex.onInsufficientInventory
import com.galtator.utils.ex.onPauseBuy
import com.galtator.utils.ex.onPreorder
import com.galtator.utils.ex.setFirstExecutionPreorder
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.AppContext
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils
import com.britenia.baseview.MessageAlertDialog

import java.math.BigDecimal

import kotlinx.coroutines.launch

/**
 * Holds no views of its own: every widget is looked up by id under rootView on each use, so a
 * missing id turns the related update into a no-op. lifecycleOwner scopes all coroutines and
 * LiveData observers, and payManager does the actual pay, preorder and cloud-pod creation calls.
 */
class InlinePurchaseHelper(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val rootView: View,
    private val currCvmState: CvmStateHolder,
    private val cvmViewModel: NewCvmModel,
    private val payManager: PayManager
) {

    companion object {
        private const val TAG = "InlinePurchaseHelper"
    }

    /**
     * Pay method used for monthly orders, preorders and cloud-pod creation. It is reset to ALIPAY
     * whenever setupOther runs, because that method performs a click on the Alipay row.
     */
    private var mPayType = PayType.ALIPAY

    /**
     * Quantity being bought. It is reset to 1 on every period change and is otherwise changed only
     * by the number editor's listener. Every price, the machine-count label and the coupon request
     * context multiply by or compare against it.
     */
    private var mCount = 1

    /**
     * Display name of the base config, set in setupInlinePurchase. It is reused when building
     * period wraps for another version, when sending report events and as goodsName in the prepay
     * data.
     */
    private var goodName: String? = null

    /**
     * Both card views are looked up on the first setupInlinePurchase call; until then show and
     * hide do nothing.
     */
    private var cardView: LinearLayout? = null

    private var bottomBar: View? = null

    /**
     * Expanded state of the order-detail section; it lives here so it survives repeated setup
     * calls.
     */
    private var orderDetailExpanded = true

    /**
     * Last coupon list received. It is only trusted while couponListContext equals the current
     * request context, so a change of good, config, period, count or payment kind silently hides
     * it from display and selection.
     */
    private var couponListResp: PaymentPageCouponListResp? = null
    /**
     * Snapshot of the request that produced couponListResp; it is null while a request is pending
     * or when the response was bad.
     */
    private var couponListContext: CouponRequestContext? = null
    /**
     * True while a monthly coupon request is in flight; updateMonthlyUI then shows "--"
     * placeholders and disables the confirm button.
     */
    private var couponLoading = false
    /**
     * Incremented by invalidateCouponState and by fetchCoupon. A response is applied only if the
     * serial it captured is still the latest, so a newer request or an invalidation discards any
     * reply still in flight.
     */
    private var couponRequestSerial = 0L

    /**
     * setupOther runs on every period change, and this flag keeps the two LiveData observers from
     * being added more than once, which would otherwise repeat toasts, reports and navigation per
     * result.
     */
    private var payResultObserved = false

    /**
     * Base config kept for selectCustomPurchaseConfig, whose chosen version may lack a goodId and
     * then falls back to this config's goodId.
     */
    private var customBaseConfig: Config? = null

    /**
     * Period list adapter, created on first access. A tap always moves the highlight, but
     * nonCustomized only runs when the tapped wrap differs from the current one, so re-tapping the
     * selected period keeps the count and coupon state.
     */
    private val goodTimeAdapter: GoodTimeAdapter by lazy {
        GoodTimeAdapter().apply {
            themeLevelOverride = 3
            setOnItemClickListener { _, _, position ->
                updateSelectIndex(position)
                val goodTimeWrap = getItem(position)
                if (currCvmState.currGoodTimeWrap != goodTimeWrap) {
                    currCvmState.currGoodTimeWrap = goodTimeWrap
                    nonCustomized(goodTimeWrap)
                }
            }
        }
    }

    /**
     * Horizontal list of system versions. Tapping the version whose configId is already current is
     * ignored; any other tap highlights it and rebuilds the periods for that config.
     */
    private val customSystemVersionAdapter: GoodConfigAdapter by lazy {
        GoodConfigAdapter(true, com.galtator.R.layout.item_custom_version_tag).apply {
            setOnItemClickListener { _, _, position ->
                val config = getItemOrNull(position) ?: return@setOnItemClickListener
                if (currCvmState.currConfig?.configId == config.configId) return@setOnItemClickListener
                updateSelectIndex(position)
                selectCustomPurchaseConfig(config)
            }
        }
    }

    /**
     * Value object whose data-class equality decides whether a coupon response still matches the
     * screen. Two contexts are equal only if all five fields match, so, for example, changing the
     * count from 1 to 2 makes an earlier response stale.
     */
    private data class CouponRequestContext(
        val goodId: Int?,
        val configId: Int?,
        val goodTimeId: Int?,
        val goodCount: Int,
        val businessType: Int
    )

    /**
     * Entry point; it may be called again with new configs. Current config and good id are stored
     * before bindCustomGoodTimes because nonCustomized, the reports and the coupon context all
     * read them. The good id prefers purchaseConfig's and falls back to baseConfig's when it is
     * null.
     */
    fun setupInlinePurchase(
        baseConfig: Config,
        purchaseConfig: Config,
        goodTimeWrapList: List<GoodTimeWrap>
    ) {
        /**
         * View lookup and the detail toggle are wired only on the first call, keyed on cardView
         * still being null.
         */
        if (cardView == null) {
            cardView = rootView.findViewById(com.galtator.R.id.cardInlinePurchase)
            bottomBar = rootView.findViewById(com.galtator.R.id.inline_bottom_bar)
            setupOrderDetailToggle()
        }

        // 记录基础配置及展示名称，切换版本时沿用。
        customBaseConfig = baseConfig
        goodName = CustomVersionConfigResolver.displayName(baseConfig)
        currCvmState.currConfig = purchaseConfig
        currCvmState.currGoodId = purchaseConfig.goodId ?: baseConfig.goodId

        rootView.findViewById<TextView>(com.galtator.R.id.inline_config_name)?.text = goodName
        setupCustomVersionSelection(baseConfig, purchaseConfig)

        /**
         * The adapter is attached only if the list has none yet, so repeated setup calls keep the
         * same adapter and only replace its data.
         */
        rootView.findViewById<RecyclerView?>(com.galtator.R.id.inline_rv_renew)?.let { rv ->
            if (rv.adapter == null) rv.adapter = goodTimeAdapter
        }
        bindCustomGoodTimes(goodTimeWrapList)
        /**
         * Runs last, after the period list is bound.
         */
        initGroupSelectionUi()
    }

    /**
     * Shows the version picker only when the base config has system versions. The highlighted row
     * is the entry whose configId equals the purchase config's; if none matches, indexOfFirst
     * gives -1, which is coerced to 0 so the first row is highlighted even though the purchase
     * config is unchanged.
     */
    private fun setupCustomVersionSelection(baseConfig: Config, purchaseConfig: Config) {
        val hasCustomVersion = CustomVersionConfigResolver.hasSystemVersions(baseConfig)
        rootView.findViewById<View>(com.galtator.R.id.custom_version_container)?.visibleOrGone(hasCustomVersion)
        if (!hasCustomVersion) return

        val systemVersionConfigs = baseConfig.multiAndroidVersionConfigs.orEmpty()
        val recyclerView = rootView.findViewById<RecyclerView>(com.galtator.R.id.custom_system_version_list)
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = customSystemVersionAdapter
        customSystemVersionAdapter.setNewInstance(systemVersionConfigs.toMutableList())
        val selectedIndex = systemVersionConfigs.indexOfFirst { it.configId == purchaseConfig.configId }
        customSystemVersionAdapter.updateSelectIndex(selectedIndex.coerceAtLeast(0))
    }

    /**
     * Called only from the version adapter's click handler. Clearing couponListResp here keeps the
     * previous version's coupons from being read before nonCustomized reloads them.
     */
    private fun selectCustomPurchaseConfig(config: Config) {
        // 切换 Android 版本后需要重新生成对应商品的包月/包时列表，并重置优惠券状态。
        currCvmState.currConfig = config
        currCvmState.currGoodId = config.goodId ?: customBaseConfig?.goodId
        couponListResp = null
        bindCustomGoodTimes(cvmViewModel.goodTimeConvertGoodTimeWrap(config, true, goodName.orEmpty()))
    }

    /**
     * Always selects the first period. With an empty list the current wrap becomes null and
     * nonCustomized is not called, so the card keeps its previous prices and listeners.
     */
    private fun bindCustomGoodTimes(groupList: List<GoodTimeWrap>) {
        goodTimeAdapter.setNewInstance(groupList.toMutableList())
        goodTimeAdapter.updateSelectIndex(0)
        if (groupList.isNotEmpty()) {
            currCvmState.currGoodTimeWrap = groupList[0]
            nonCustomized(groupList[0])
        } else {
            currCvmState.currGoodTimeWrap = null
        }
    }

    /**
     * Handles a newly chosen period. Monthly and hourly use different requests for the per-order
     * maximum, and either falls back to 10 when the value is missing or not an integer. The
     * coroutines finish later, so mCount, the machine-count label, the coupon reset, the UI
     * refresh and the listener setup below all run first with a count of 1.
     */
    private fun nonCustomized(goodTimeWrap: GoodTimeWrap) {

        val isMonthly = goodTimeWrap is GoodTimeWrap.Monthly
        if (isMonthly) {
            Reporter.fire(
                REvent.ON_CLICK_CREATE_GOOD_CHOOSE(
                    goodName, currCvmState.currConfig?.configName, goodTimeWrap.goodTime.showContent
                )
            )

            // The editor is set back to 1 only after the maximum arrives, so its listener sees a
            // count equal to mCount and does nothing more.
            lifecycleOwner.lifecycleScope.launch {
                val resp = httpCall2(false) { nonCustomizedResp1() }
                val maxSize = resp.data?.configValue?.toIntOrNull() ?: 10
                updateMaxBuyCountUI(maxSize, goodTimeWrap)
                rootView.findViewById<NumberEditView>(com.galtator.R.id.inline_number_editor)?.setNumber(1)
            }
        } else if (goodTimeWrap is GoodTimeWrap.Hourly) {
            Reporter.fire(
                REvent.ON_CLICK_CREATE_GOOD_CHOOSE(
                    goodName, currCvmState.currConfig?.configName, goodTimeWrap.goodTime.showContent
                )
            )

            lifecycleOwner.lifecycleScope.launch {
                val resp = httpCall2(false) { nonCustomizedResp2() }
                val maxSize = resp.data?.configValue?.toIntOrNull() ?: 10
                updateMaxBuyCountUI(maxSize, goodTimeWrap)
                rootView.findViewById<NumberEditView>(com.galtator.R.id.inline_number_editor)?.setNumber(1)
            }
        }

        // Label example: count 1 and equipmentNumber 2 give "2台云机"; a null equipmentNumber shows
        // 0.
        mCount = 1
        rootView.findViewById<TextView>(com.galtator.R.id.inline_tv_vm_count)?.text =
            "${mCount * (goodTimeWrap.goodTime?.equipmentNumber ?: 0)}台云机"

        // Only monthly periods show the loading placeholders, since hourly orders hide the coupon
        // rows and take no coupon.
        invalidateCouponState(showLoading = isMonthly)
        refreshUI(goodTimeWrap)
        setupOther(goodTimeWrap)

        // Started after setupOther so the pay-method click has already set the yundou selection
        // that the coupon context reads.
        lifecycleOwner.lifecycleScope.launch {
            fetchCoupon(goodTimeWrap)
        }
    }

    /**
     * Re-registers every listener on each period change. setOnClickListener replaces the previous
     * handler, so this does not stack handlers. The Alipay and WeChat rows keep their icons and
     * rows mutually exclusive and set mPayType, while the yundou row only marks its own icon.
     */
    private fun setupOther(goodTimeWrap: GoodTimeWrap) {
        // 支付方式切换
        rootView.findViewById<View>(com.galtator.R.id.inline_ll_alipay)?.setOnClickListener {
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_alipay)?.isSelected = true
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_weixin)?.isSelected = false
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_yundou)?.isSelected = false
            rootView.findViewById<View>(com.galtator.R.id.inline_ll_alipay)?.isSelected = true
            rootView.findViewById<View>(com.galtator.R.id.inline_ll_weixin)?.isSelected = false
            mPayType = PayType.ALIPAY
        }
        rootView.findViewById<View>(com.galtator.R.id.inline_ll_weixin)?.setOnClickListener {
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_alipay)?.isSelected = false
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_weixin)?.isSelected = true
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_yundou)?.isSelected = false
            rootView.findViewById<View>(com.galtator.R.id.inline_ll_alipay)?.isSelected = false
            rootView.findViewById<View>(com.galtator.R.id.inline_ll_weixin)?.isSelected = true
            mPayType = PayType.WEIXIN
        }
        rootView.findViewById<View>(com.galtator.R.id.inline_ll_yundou)?.setOnClickListener {
            rootView.findViewById<View>(com.galtator.R.id.inline_iv_yundou)?.isSelected = true
        }

        // 去充值
        rootView.findViewById<View>(com.galtator.R.id.inline_tv_go_charge)?.click {
            MyBeansActivity.startMyBeansActivity(activity)
        }

        // 默认选中支付宝
        rootView.findViewById<View>(com.galtator.R.id.inline_ll_alipay)?.performClick()

        // 优惠券选择
        rootView.findViewById<View>(com.galtator.R.id.inline_ll_coupon)?.click {
            val selectedIds = couponListResp
                ?.takeIf { couponListContext == currentCouponRequestContext() }
                ?.couponList?.map { it.copy() }
            val recommend = couponListResp
                ?.takeIf { couponListContext == currentCouponRequestContext() }
                ?.findCompatibleRecommendedCoupon()
            // In the callback, null clears every selection. Otherwise the coupon with the same id
            // is marked and all others are cleared, so at most one stays selected. A coupon whose
            // id is not in the list leaves every entry unselected.
            PurchaseCouponSelectActivity.start(
                activity, currCvmState, selectedIds, getRawTotalPrice(), recommend
            ) { coupon ->
                if (coupon == null) {
                    // 用户选择"不使用优惠券"，把所有 coupon.selected 清为 false
                    couponListResp?.couponList?.forEach { it.selected = false }
                } else {
                    couponListResp?.couponList?.firstOrNull { it.id == coupon.id }?.selected = true
                    couponListResp?.couponList?.minus(
                        couponListResp?.couponList?.firstOrNull { it.id == coupon.id }
                    )?.forEach {
                        it?.selected = false
                    }
                }
                // The redraw goes back through getSelectedCoupon, which drops the choice again if
                // the coupon is unusable for the current total.
                currCvmState.currGoodTimeWrap?.let { refreshUI(it) }
            }
        }

        // 立即购买
        rootView.findViewById<AppCompatButton>(com.galtator.R.id.inline_btn_confirm)?.click(3000) {
            // A count of 0 arises when the editor text does not parse as an integer.
            if (mCount <= 0) {
                ToastUtils.showLong(com.galtator.R.string.wrong_good_count)
                return@click
            }

            val cbAgree = rootView.findViewById<CheckBox?>(com.galtator.R.id.inline_cb_agreement)
            // Only monthly orders need the agreement box. If it is unchecked, the dialog's confirm
            // ticks it and continues to startPaymentProcess, so payment is never started from here
            // in that case.
            if (currCvmState.currGoodTimeWrap is GoodTimeWrap.Monthly && cbAgree?.isChecked != true) {
                showAgreementConfirmDialog()
                return@click
            }

            startPaymentProcess()
        }

        // 观察支付结果
        if (!payResultObserved) {
            payResultObserved = true
            observeHourlyPayStatue()
            observeMonthlyPayStatue()
        }
    }

    /**
     * Handles the shared payStatue LiveData. A successful Alipay or WeChat payment either finishes
     * a preorder (when the config is sold out) or triggers createCloudPod. createCloudPod posts
     * CREATE_CLOUD_POD_YES or CREATE_CLOUD_POD_NO back into the same LiveData, which re-enters
     * this observer. CREATE_CLOUD_POD_NO and any other status fall into the empty else branch.
     */
    private fun observeMonthlyPayStatue() {
        payManager.payStatue.observe(lifecycleOwner) {
            Log.d(TAG, it.toString())
            when (it) {
                PayStatue.ALIPAY_YES, PayStatue.WEIXIN_YES -> {
                    // The result report with "1" is sent only when the screen was opened from an
                    // activity, according to CvmActivity's flag.
                    if (CvmActivity.IS_FROM_ACTIVITY) {
                        val result = "1"
                        val eventPayJson = GsonUtils.toJson(payManager.prepayInfoData)
                        Reporter.fire(REvent.ON_EVENT_RESULT_PAY(eventPayJson, result))
                    }
                    ToastUtils.showLong(com.galtator.R.string.pay_success)
                    // The sold-out check reads the current config at the moment the result
                    // arrives, not when payment began.
                    if (isSellOut(currCvmState.currConfig)) {
                        GlobalEventBus.getInstance().publisher.post(EventMessage("PREORDER_SUCCESS"))
                        goHome()

                        val intent = Intent(activity, PreorderListActivity::class.java)
                        activity.startActivity(intent)
                    } else {
                        createCloudPod()
                    }
                }

                is PayStatue.CREATE_CLOUD_POD_YES,
                PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD,
                PayStatue.PAY_HOURLY_YES -> {
                    GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
                    if (it is PayStatue.CREATE_CLOUD_POD_YES) {
                        // The order detail is fetched only to report the payment with it, and the
                        // user is sent home after that request returns.
                        lifecycleOwner.lifecycleScope.launch {
                            val orderId = it.orderId
                            val orderDetailResp = httpCall2 { cvmOrderInfoResp(orderId) }
                            Reporter.fire(REvent.ON_EVENT_PAY(payManager.prepayInfoData, null, orderDetailResp.data))
                            goHome()
                        }
                    } else {
                        goHome()
                    }
                }

                PayStatue.ALIPAY_NO, PayStatue.WEIXIN_NO -> {
                    if (CvmActivity.IS_FROM_ACTIVITY) {
                        val result = "0"
                        val eventPayJson = GsonUtils.toJson(payManager.prepayInfoData)
                        Reporter.fire(REvent.ON_EVENT_RESULT_PAY(eventPayJson, result))
                    }
                    // Failure reports "0" under the same activity-origin condition as success,
                    // then shows a failure toast.
                    lifecycleOwner.lifecycleScope.launch {
                        ToastUtils.showLong(com.galtator.R.string.pay_failed)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Reacts to codes posted by cvmViewModel after payHourly. 1015 offers a recharge dialog and
     * 1017 shows an out-of-stock toast; every other code is ignored here.
     */
    private fun observeHourlyPayStatue() {
        cvmViewModel.payHourlyL.observe(lifecycleOwner) { code ->
            when (code) {
                // 云豆余额不足
                1015 -> {
                    MessageAlertDialog(activity)
                        .setMessage(com.galtator.R.string.home_cvm_boot_failure_by_vbean_not_enough)
                        .setDialogTitle(com.galtator.R.string.home_cvm_boot_failure)
                        .setCancelClickListener(com.galtator.R.string.commons_cancel, null)
                        .setConfirmClickListener(com.galtator.R.string.go_recharge) { dialog, _ ->
                            MyBeansActivity.startMyBeansActivity(activity)
                            dialog.dismissDialog()
                        }
                        .showDialog()
                }

                // 库存不足
                1017 -> {
                    ToastUtils.showLong(com.galtator.R.string.commons_cvm_out_of_stock)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Launched from ActivityUtils' top activity rather than the stored activity, and always opens
     * the home tab.
     */
    private fun goHome() {
        MainActivity.startMainActivityActivity(ActivityUtils.getTopActivity(), MainActivity.TAB_HOME)
    }

    /**
     * Needs the order id that payManager holds after payment; when it is null or empty it returns
     * without posting, so no cloud-pod status follows. The pay implementation is chosen by the
     * current mPayType.
     */
    private fun createCloudPod() {
        val orderNo = payManager.orderId
        if (orderNo.isNullOrEmpty()) return
        lifecycleOwner.lifecycleScope.launch {
            val createResult = payManager.getPay(mPayType).createCloudPod(orderNo)
            payManager.payStatue.postValue(if (createResult) PayStatue.CREATE_CLOUD_POD_YES(orderNo) else PayStatue.CREATE_CLOUD_POD_NO)
        }
    }

    /**
     * On the first run it only shows the preorder explanation, whose confirm stores the first-run
     * flag; no preorder is created until the user taps buy again. Afterwards only a monthly period
     * creates a preorder, and a missing good id, price or period id ends it with at most a log
     * line.
     */
    private fun doPreorderPay() {
        if (isFirstExecutionPreorder()) {
            showPreorderDialog()
        } else {
            // create preorder.
            lifecycleOwner.lifecycleScope.launch {
                val goodTimeWrap = currCvmState.currGoodTimeWrap
                if (goodTimeWrap is GoodTimeWrap.Monthly) {
                    val goodId = currCvmState.currGoodId ?: return@launch
                    val goodTime = goodTimeWrap.goodTime
                    val goodPrice = goodTime.goodPrice
                    if (goodPrice == null) {
                        Log.w("Utils", "Warning: loader.goodPrice is null.")
                        return@launch
                    }

                    val goodTimeId = goodTime.id ?: kotlin.run {
                        Log.w(TAG, "doPreorderPay id is null.")
                        return@launch
                    }

                    // orderPrice is the unit goodPrice times the count, e.g. 30 × 2 = 60, with no
                    // coupon applied. payType is sent as the text of the pay method's value.
                    val payInfo = CreatePreorderRequest(
                        goodId = goodId.toLong(),
                        goodNum = mCount,
                        goodTimeId = goodTimeId.toLong(),
                        orderPrice = goodPrice * mCount,
                        payType = mPayType.value.toString(),
                    )
                    payManager.getPay(mPayType).createPreorder(payInfo)
                }
            }
        }
    }

    /**
     * The popup is destroyed on dismiss, and tapping outside closes it without setting the
     * first-run flag.
     */
    private fun showPreorderDialog() {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asCustom(
                PreorderConfirmView(activity) {
                    setFirstExecutionPreorder()
                },
            )
            .show()
    }

    /**
     * Redraws the monthly layout. The per-unit price is getTotalPrice for one unit. The branches
     * below are exclusive in this order: coupons loading, then pause-buy, then sold out, then
     * normal payment. When the total is null and nothing is loading, only the amount and coupon
     * rows change and the confirm button keeps its previous state.
     */
    private fun updateMonthlyUI(loader: GoodTimeWrap.Monthly) {
        val btnConfirm = rootView.findViewById<AppCompatButton?>(com.galtator.R.id.inline_btn_confirm)

        loader.goodTime.getTotalPrice(BigDecimal(1))?.let {
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_per_price)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, it)
        }

        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_alipay)?.visible()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_weixin)?.visible()
        // Hiding and deselecting the yundou row matters beyond looks: currentCouponRequestContext
        // reads its selection, so a deselected row makes monthly coupon requests use the BuyCVM
        // business type.
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_yundou)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_yundou)?.isSelected = false
        rootView.findViewById<View?>(com.galtator.R.id.inline_tv_pay_title)?.visible()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_amount)?.visible()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_coupon)?.visible()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_total)?.visible()
        rootView.findViewById<View?>(com.galtator.R.id.inline_tv_discount1)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_tv_discount2)?.gone()
        rootView.findViewById<View>(com.galtator.R.id.inline_ll_discount)?.gone()

        val totalPrice = getRawTotalPrice()
        ViewUtils.setVisible(rootView.findViewById<View>(com.galtator.R.id.inline_tv_payable), totalPrice != null)
        ((loader.goodTime.currentPrice?.toBigDecimal()
            ?.toCloudVMOSBigDecimal()
            ?.multiply(mCount.toBigDecimal()))
            ?: totalPrice).let {
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_amount)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, it)
        }

        updateCouponDisplay(totalPrice)
        // The placeholders overwrite what updateCouponDisplay just wrote, so while loading the
        // coupon row always reads "--".
        if (couponLoading) {
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_coupon)?.apply {
                text = "--"
                setTextColor(ColorUtils.getColor(com.galtator.R.color.t2_color))
            }
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_payable)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, "--")
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_total)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, "--")
            btnConfirm?.isEnabled = false
        } else if (totalPrice != null) {
            // Pause-buy shows the price with the protocol text but returns before the confirm
            // button is re-enabled or the discount rows are filled.
            if (isPauseBuy(currCvmState.currGoodTimeWrap?.goodTime)) {
                btnConfirm?.onPauseBuy()
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_agree)?.setProtocolText(getProtocolText())
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_payable)?.text =
                    StringUtils.getString(com.galtator.R.string.format_rmb, getFinalPrice() ?: totalPrice)
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_total)?.text =
                    StringUtils.getString(com.galtator.R.string.format_rmb, getFinalPrice() ?: totalPrice)
                return
            }
            // A sold-out config turns the button into a preorder button with the config's preorder
            // equipment number and hides the payment, amount, coupon and total rows.
            if (isSellOut(currCvmState.currConfig)) {
                btnConfirm?.onPreorder(currCvmState.currConfig?.preOrderEquipmentNumber)
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_agree)
                    ?.setProtocolText(getPreorderProtocolText())
                rootView.findViewById<View?>(com.galtator.R.id.inline_tv_pay_title)?.gone()
                rootView.findViewById<View?>(com.galtator.R.id.inline_ll_amount)?.gone()
                rootView.findViewById<View?>(com.galtator.R.id.inline_ll_coupon)?.gone()
                rootView.findViewById<View?>(com.galtator.R.id.inline_ll_total)?.gone()
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_payable)?.text =
                    StringUtils.getString(com.galtator.R.string.format_rmb, totalPrice)
                return
            }

            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_agree)?.setProtocolText(getProtocolText())
            btnConfirm?.isEnabled = true
            (btnConfirm as? Button)?.setText(com.galtator.R.string.pay_immediate)
            btnConfirm?.setBackgroundResource(com.galtator.R.drawable.bg_cvm_pay_button)
            // The coupon label turns red only when the selected coupon yields a discount for this
            // total; otherwise it keeps the color updateCouponDisplay chose.
            if (getSelectedCoupon()?.calDiscountPrice(totalPrice) != null) {
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_coupon)
                    ?.setTextColor(ColorUtils.getColor(com.galtator.R.color.red_primary))
            }
            // totalPrice is non-null in this branch, so getFinalPrice also returns a value and the
            // "" fallback is not used here.
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_payable)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, getFinalPrice() ?: "")
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_total)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, getFinalPrice() ?: "")
            updateDiscountDisplay(loader)
        }
    }

    /**
     * The discount shown is the list amount minus getSumMoney, rounded half-up to two places. For
     * example, currentPrice 50, count 2 and goodPrice 40 with a 10 coupon give 100 − 70 = 30.00,
     * shown as "-" plus the formatted 30.00. A zero or negative result hides both labels and the
     * row, as does a null currentPrice or sum.
     */
    private fun updateDiscountDisplay(loader: GoodTimeWrap.Monthly) {
        val tvDiscount1 = rootView.findViewById<View?>(com.galtator.R.id.inline_tv_discount1)
        val tvDiscount2 = rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_discount2)
        val currentPrice = loader.goodTime.currentPrice?.toBigDecimal()
        val sumMoney = getSumMoney()

        if (currentPrice != null && sumMoney != null) {
            val discountAmount =
                currentPrice.toCloudVMOSBigDecimal().multiply(mCount.toBigDecimal())
                    .subtract(sumMoney)
                .setScale(2, BigDecimal.ROUND_HALF_UP)

            tvDiscount2?.text =
                "-" + StringUtils.getString(com.galtator.R.string.format_rmb, discountAmount)

            tvDiscount1?.visibleOrGone(discountAmount > BigDecimal.ZERO)
            tvDiscount2?.visibleOrGone(discountAmount > BigDecimal.ZERO)
            rootView.findViewById<View?>(com.galtator.R.id.inline_ll_discount)
                ?.visibleOrGone(discountAmount > BigDecimal.ZERO)
        } else {
            tvDiscount1?.gone()
            tvDiscount2?.gone()
            rootView.findViewById<View?>(com.galtator.R.id.inline_ll_discount)?.gone()
        }
    }

    /**
     * goodPrice × count minus the selected coupon's discount. The result is raised to 1.00 only
     * when a coupon is selected, e.g. 1.00 minus a 0.80 coupon gives 0.20, so 1.00 is used.
     * Without a coupon a sum below 1 is returned unchanged, and a null wrap or price gives null.
     */
    private fun getSumMoney(): BigDecimal? {
        val wrap = currCvmState.currGoodTimeWrap
        return wrap?.goodTime?.goodPrice?.toBigDecimal()?.toCloudVMOSBigDecimal()?.multiply(mCount.toBigDecimal())?.let { total ->
            val coupon = getSelectedCoupon()
            val discount = coupon?.calDiscountPrice(total) ?: BigDecimal.ZERO
            total.subtract(discount).let { final ->
                if (coupon != null && final < BigDecimal.ONE) BigDecimal.ONE.setScale(2) else final
            }
        }
    }

    /**
     * The clickable span covers the first occurrence of the second string inside the first. The
     * second string has to be contained in the first: otherwise start is -1 and setSpan throws.
     */
    private fun getPreorderProtocolText(): Spannable {
        val preorderAgreement = StringUtils.getString(com.galtator.R.string.preorder_agreement_1)
        val vmosVipAgreement = StringUtils.getString(com.galtator.R.string.preorder_agreement_2)
        val start = preorderAgreement.indexOf(vmosVipAgreement)
        val spannable = SpannableString.valueOf(preorderAgreement)
        val end = start + vmosVipAgreement.length
        spannable.setSpan(
            ClickableSpan(ResUtil.getColor(com.galtator.R.color.b1_color), false) {
            },
            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Hourly orders hide the Alipay and WeChat rows and every monthly price row, and select the
     * yundou row, which switches the coupon context to the BuyBean business type. The balance
     * label shows "-" when no user info is cached. totalPrice only controls whether the payable
     * label is visible; its text comes from updateHourlyPriceDisplay.
     */
    private fun updateHourlyUI(loader: GoodTimeWrap.Hourly) {
        rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_per_price)?.text =
            ResUtil.getString(com.galtator.R.string.cvm_unit_time_price, loader.goodTime.goodPrice)

        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_alipay)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_weixin)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_yundou)?.visible()
        rootView.findViewById<View?>(com.galtator.R.id.inline_tv_pay_title)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_amount)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_coupon)?.gone()
        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_total)?.gone()

        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_yundou)?.isSelected = true
        rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_yundou_balance)?.apply {
            text = StringUtils.getString(
                com.galtator.R.string.balance2,
                UserManager.getUserInfo()?.accountBalance?.toString() ?: "-"
            )
        }
        val totalPrice = loader.goodTime.goodPrice
            ?.toBigDecimal()
            ?.multiply(mCount.toBigDecimal())
        ViewUtils.setVisible(rootView.findViewById<View>(com.galtator.R.id.inline_tv_payable), totalPrice != null)

        updateHourlyPriceDisplay()

        val btnConfirm = rootView.findViewById<AppCompatButton?>(com.galtator.R.id.inline_btn_confirm)
        val goodTime = currCvmState.currGoodTimeWrap?.goodTime
        // Pause-buy takes precedence over sold out, and a sold-out hourly period gets an
        // insufficient-inventory button instead of the monthly preorder button.
        if (isPauseBuy(goodTime)) {
            btnConfirm?.onPauseBuy()
        } else if (isSellOut(currCvmState.currConfig)) {
            btnConfirm?.onInsufficientInventory()
        } else {
            (btnConfirm as? Button)?.setText(com.galtator.R.string.pay_immediate)
            btnConfirm?.setBackgroundResource(com.galtator.R.drawable.bg_cvm_pay_button)
        }

        rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_agree)?.setProtocolText(getProtocolText())
    }

    /**
     * Reads the current wrap from the shared state rather than a parameter. It writes only when
     * that wrap is hourly and has a price, e.g. a unit price of 3 with count 4 formats 12 into the
     * hourly string.
     */
    private fun updateHourlyPriceDisplay() {
        val goodTimeWrap = currCvmState.currGoodTimeWrap
        if (goodTimeWrap is GoodTimeWrap.Hourly) {
            val totalPrice = goodTimeWrap.goodTime.goodPrice
                ?.toBigDecimal()
                ?.multiply(mCount.toBigDecimal())
            if (totalPrice != null) {
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_payable)?.text =
                    StringUtils.getString(com.galtator.R.string.format_houthly, totalPrice)
            }
        }
    }

    /**
     * Installs the editor listener and limits. Each call replaces the previous listener, whose
     * closure captured the maximum and wrap of an earlier period. Min and max are set
     * synchronously at the end, before any first-purchase coroutine below completes.
     */
    private fun updateMaxBuyCountUI(maxBuyCountOneTime: Int, loader: GoodTimeWrap) {
        val editView = rootView.findViewById<NumberEditView?>(com.galtator.R.id.inline_number_editor)
        editView?.setNumberChangeListener { currNum ->
            val num = currNum.toIntOrNull() ?: 0
            if (num != mCount) {
                mCount = num
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_vm_count)?.text =
                    "${mCount * (currCvmState.currGoodTimeWrap?.goodTime?.equipmentNumber ?: 0)}台云机"

                // Above the maximum, only a toast is shown and prices and coupons are not
                // recalculated.
                if (mCount > maxBuyCountOneTime) {
                    ToastUtils.showShort(
                        StringUtils.getString(
                            com.galtator.R.string.max_create_vm_tips,
                            maxBuyCountOneTime
                        )
                    )
                } else if (currCvmState.currGoodTimeWrap is GoodTimeWrap.Monthly) {
                    // For monthly orders, the coupon state is cleared and placeholders are drawn
                    // first, then the server price for the new count is fetched and the coupons
                    // are reloaded, one after the other in the same coroutine.
                    invalidateCouponState(showLoading = true)
                    refreshUI(currCvmState.currGoodTimeWrap!!)
                    lifecycleOwner.lifecycleScope.launch {
                        val wrap = currCvmState.currGoodTimeWrap ?: return@launch
                        fetchGoodPrice(wrap)
                        fetchCoupon(wrap)
                    }
                } else {
                    // For hourly orders the wrap captured when the listener was installed is
                    // written back as current before the redraw.
                    currCvmState.currGoodTimeWrap = loader
                    refreshUI(loader)
                }
            }
        }

        // For a first-purchase monthly period the editor is locked at 1 while the first-buy limit
        // is requested. A good response uses the configured value, or 10 when it is missing or not
        // an integer, and a failed response uses 1. The value goes only into the max-count label,
        // while setMaxNumber below still receives maxBuyCountOneTime.
        if (loader is GoodTimeWrap.Monthly && loader.goodTime.whetherFirstPurchase == true) {
            lifecycleOwner.lifecycleScope.launch {
                editView?.disenableAdd()
                editView?.disenableSub()
                editView?.setNumber(1)
                editView?.isFocusable = false
                editView?.isEnabled = false
                val response = httpCall2(false) { updateFirstBuyMaxCountResp() }
                val maxCount = if (response.isOk) response.data?.configValue?.toIntOrNull() ?: 10 else 1
                editView?.enableAll()
                editView?.setNumber(1)
                editView?.isFocusable = true
                editView?.isEnabled = true
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_max_count)?.text =
                    activity.getString(com.galtator.R.string.max_create_vm_tips, maxCount)
            }
        } else {
            editView?.enableAll()
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_max_count)?.text =
                activity.getString(com.galtator.R.string.max_create_vm_tips, maxBuyCountOneTime)
        }

        editView?.setMinNumber(1)
        editView?.setMaxNumber(maxBuyCountOneTime)
    }

    /**
     * The only dispatcher between the two layouts; every price or coupon change ends here.
     */
    private fun refreshUI(currGoodTimeWrap: GoodTimeWrap) {
        when (currGoodTimeWrap) {
            is GoodTimeWrap.Hourly -> updateHourlyUI(currGoodTimeWrap)
            is GoodTimeWrap.Monthly -> updateMonthlyUI(currGoodTimeWrap)
        }
    }

    /**
     * Bumping the serial makes any coupon reply still in flight fail its freshness check in
     * fetchCoupon.
     */
    private fun invalidateCouponState(showLoading: Boolean) {
        couponRequestSerial++
        couponListResp = null
        couponListContext = null
        couponLoading = showLoading
    }

    /**
     * Snapshot of everything a coupon list depends on. The business type comes from the yundou
     * row's selected state, which the hourly layout sets and the monthly layout clears, so the
     * same good and count ask for BuyBean coupons when hourly and BuyCVM coupons when monthly.
     */
    private fun currentCouponRequestContext(): CouponRequestContext {
        val isYunbiPayment = rootView.findViewById<View?>(com.galtator.R.id.inline_ll_yundou)?.isSelected == true
        return CouponRequestContext(
            goodId = currCvmState.currGoodId,
            configId = currCvmState.currConfig?.configId,
            goodTimeId = currCvmState.currGoodTimeWrap?.goodTime?.id,
            goodCount = mCount,
            businessType = if (isYunbiPayment)
                CouponItem.Business.BuyBean.value
            else
                CouponItem.Business.BuyCVM.value
        )
    }

    /**
     * Captures the context and a new serial before the request, clears the old list, and redraws a
     * monthly card so it shows loading. After the await, the reply is dropped if another request
     * or invalidation came in or the context changed meanwhile, e.g. the count went from 1 to 2.
     */
    private suspend fun fetchCoupon(loader: GoodTimeWrap) {
        val requestContext = currentCouponRequestContext()
        val requestId = ++couponRequestSerial
        couponLoading = loader is GoodTimeWrap.Monthly
        couponListContext = null
        couponListResp = null
        if (loader is GoodTimeWrap.Monthly) {
            currCvmState.currGoodTimeWrap?.let { refreshUI(it) }
        }
        // The request is made through ComboFragment's CouponRequestContext, built field by field
        // from this helper's snapshot.
        val response = httpCall2 { with(requestContext) { ComboFragment.CouponRequestContext(goodId, configId, goodTimeId, goodCount, businessType) }.fetchCouponResponse(this) }
        if (requestId != couponRequestSerial || requestContext != currentCouponRequestContext()) {
            Log.d(TAG, "fetchCoupon: 丢弃过期响应 request=$requestContext")
            return
        }

        couponLoading = false

        couponListResp = response.data
        // A bad response is still stored, but its null context makes getSelectedCoupon and
        // updateCouponDisplay ignore it.
        couponListContext = requestContext.takeUnless { response.isBad }
        // Every coupon starts unselected, so the recommended coupon is only offered in the picker
        // and is never applied automatically.
        couponListResp?.couponList?.forEach { it.selected = false }
        currCvmState.currGoodTimeWrap?.let { refreshUI(it) }

        // 在 doAddPay 里创建支付订单时，从这里获取 coupon record id.
    }

    /**
     * On success the price is written into the wrap's goodTime in place, so the same object held
     * by the adapter and the shared state carries the new price. On failure the amount, total and
     * payable labels show "--" and the discount row is hidden.
     */
    private suspend fun fetchGoodPrice(item: GoodTimeWrap) {
        val resp = httpCall2(false) { fetchGoodPriceResp(item, mCount) }
        if (resp.isOk) {
            item.goodTime.goodPrice = resp.data?.goodPrice
            refreshUI(item)
        } else {
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_amount)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, "--")
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_total)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, "--")
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_payable)?.text =
                StringUtils.getString(com.galtator.R.string.format_rmb, "--")
            rootView.findViewById<View?>(com.galtator.R.id.inline_tv_discount1)?.gone()
            rootView.findViewById<View?>(com.galtator.R.id.inline_tv_discount2)?.gone()
            rootView.findViewById<View?>(com.galtator.R.id.inline_ll_discount)?.gone()
        }
    }

    /**
     * With no coupon selected the label reads "no coupon" when the list is null or empty, "have
     * coupon" in red when any coupon is usable for the raw total, and otherwise "not enough" if
     * some coupon's condition gap for this total is negative. The list is known to be non-empty in
     * that last branch, which the non-null assertion relies on. With a coupon selected, the coupon
     * describes its own discount.
     */
    private fun updateCouponDisplay(rawTotalPrice: BigDecimal?) {
        val tvCoupon = rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_coupon)
        val selectedCoupon = getSelectedCoupon()
        if (selectedCoupon == null) {
            val resp = couponListResp?.takeIf { couponListContext == currentCouponRequestContext() }
            val recommendedCoupon = resp?.findCompatibleRecommendedCoupon()
            val usableCoupons = resp?.couponList?.filter {
                it.isUsableForPurchase(rawTotalPrice, it.isSameCouponAs(recommendedCoupon))
            }
            if (resp?.couponList.isNullOrEmpty()) {
                tvCoupon?.text = StringUtils.getString(com.galtator.R.string.no_coupon)
                tvCoupon?.setTextColor(ColorUtils.getColor(com.galtator.R.color.t2_color))
            } else if (!usableCoupons.isNullOrEmpty()) {
                tvCoupon?.text = StringUtils.getString(com.galtator.R.string.have_coupon)
                tvCoupon?.setTextColor(ColorUtils.getColor(com.galtator.R.color.red_primary))
            } else {
                val notEnoughCount = couponListResp?.couponList!!.minus(usableCoupons.orEmpty().toSet()).count {
                    it.tryCalCondition(rawTotalPrice) != null &&
                        it.tryCalCondition(rawTotalPrice)!! < BigDecimal(0)
                }
                if (notEnoughCount > 0) {
                    tvCoupon?.text = StringUtils.getString(com.galtator.R.string.not_enough)
                    tvCoupon?.setTextColor(ColorUtils.getColor(com.galtator.R.color.t2_color))
                } else {
                    tvCoupon?.text = StringUtils.getString(com.galtator.R.string.no_coupon)
                    tvCoupon?.setTextColor(ColorUtils.getColor(com.galtator.R.color.t2_color))
                }
            }
        } else {
            tvCoupon?.text = getSelectedCoupon()?.getDiscountShow(rawTotalPrice)
        }
    }

    /**
     * The per-good-time total for mCount units, computed by the good time itself; it is null
     * without a current wrap.
     */
    private fun getRawTotalPrice(): BigDecimal? {
        val wrap = currCvmState.currGoodTimeWrap
        return wrap?.goodTime?.getTotalPrice(BigDecimal(mCount))
    }

    /**
     * Price after the selected coupon, never below 1.00 once a discount applies. For example, a
     * total of 5.00 with a 4.50 discount gives 0.50, which is raised to 1.00. A coupon whose
     * discount comes back null leaves the total unchanged.
     */
    private fun getFinalPrice(): BigDecimal? {
        val total = getRawTotalPrice() ?: return null
        val coupon = getSelectedCoupon()

        if (coupon != null) {
            val discount = coupon.calDiscountPrice(total)
            if (discount != null) {
                val final = total.subtract(discount)
                return if (final <= BigDecimal(1)) BigDecimal(1).setScale(2) else final
            }
        }

        return total
    }

    /**
     * Returns the first selected coupon, and only while the stored list matches the current
     * context. It also has a side effect: a selected coupon that is no longer usable for the raw
     * total is unselected here, so after a count change it stays cleared.
     */
    private fun getSelectedCoupon(): CouponItem? {
        if (couponListContext != currentCouponRequestContext()) return null
        val list = couponListResp?.couponList ?: return null
        val selectedCoupon = list.firstOrNull { it.selected }
        selectedCoupon ?: return null
        val recommendedCoupon = couponListResp?.findCompatibleRecommendedCoupon()
        if (!selectedCoupon.isUsableForPurchase(getRawTotalPrice(), selectedCoupon.isSameCouponAs(recommendedCoupon))) {
            selectedCoupon.selected = false
            return null
        }
        return selectedCoupon
    }

    /**
     * Hourly orders are checked against the cached balance: price × count is truncated to an Int,
     * e.g. 3 × 2 = 6 against a balance of 5 gives −1, so the recharge dialog is shown. Otherwise
     * payHourly is called, and its result codes reach observeHourlyPayStatue.
     */
    private fun doAddPay() {
        lifecycleOwner.lifecycleScope.launch {
            val wrap = currCvmState.currGoodTimeWrap ?: return@launch

            when (wrap) {
                is GoodTimeWrap.Hourly -> {
                    val totalPrice: Number = wrap.goodTime.goodPrice
                        ?.toBigDecimal()
                        ?.multiply(mCount.toBigDecimal())
                        ?: 0
                    val uInfo = UserManager.getCurrentUserInfo()
                    val balance = uInfo?.accountBalance ?: 0L
                    val diff = balance - totalPrice.toInt()
                    if (diff < 0) {
                        MessageAlertDialog(activity)
                            .setMessage(com.galtator.R.string.v_bean_insufficient)
                            .setDialogTitle(com.galtator.R.string.purchase_prompt)
                            .setConfirmClickListener(com.galtator.R.string.go_recharge) { dialog, _ ->
                                MyBeansActivity.startMyBeansActivity(activity)
                                dialog.dismissDialog()
                            }
                            .showDialog()
                    } else {
                        val goodId = currCvmState.currGoodId ?: return@launch
                        val goodTimeId = wrap.goodTime.id ?: return@launch
                        cvmViewModel.payHourly(payManager, totalPrice.toInt(), mCount, goodId, goodTimeId, currCvmState.rememberGroupId)
                    }
                }

                is GoodTimeWrap.Monthly -> {
                    try {
                        // The local named currConfig actually holds the good id.
                        val currConfig = currCvmState.currGoodId ?: return@launch
                        val goodTimeId = wrap.goodTime.id ?: return@launch
                        // The final price is converted to hundredths, e.g. 12.34 becomes 1234.
                        // setScale(0) with no rounding mode throws when digits remain after that;
                        // the catch below turns this into a toast. A null final price is sent as
                        // null.
                        val totalPrice = getFinalPrice()?.multiply(100.toBigDecimal())?.setScale(0)

                        val payData = PrepayInfoData(
                            goodId = currConfig,
                            goodNum = mCount,
                            goodTimeId = goodTimeId,
                            orderPrice = totalPrice,
                            payType = mPayType.value,
                            couponId = getSelectedCoupon()?.couponId?.toInt(),
                            couponUserId = getSelectedCoupon()?.id?.toInt(),
                            userGroupId = currCvmState.rememberGroupId,
                            goodsName = goodName,
                            configName = wrap.goodTime.showContent
                        )

                        payManager.getPay(mPayType).doPay(payData)
                    } catch (e: Exception) {
                        ToastUtils.showShort("支付失败: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * The span is placed on the first occurrence of the agreement title within the full sentence,
     * which requires the sentence to contain it; otherwise setSpan throws. A tap opens the
     * purchase agreement in WebViewActivity using the application context.
     */
    private fun getProtocolText(): Spannable {
        val vmosPurchaseAgreement = ResUtil.getString(com.galtator.R.string.vmos_vip)
        val vmosVipAgreement = ResUtil.getString(com.galtator.R.string.vmos_vip_purchase_agreement)
        val start = vmosPurchaseAgreement.indexOf(vmosVipAgreement)
        val spannable = SpannableString.valueOf(vmosPurchaseAgreement)
        val end = start + vmosVipAgreement.length
        spannable.setSpan(
            ClickableSpan(ResUtil.getColor(com.galtator.R.color.b1_color), false) {
                WebViewActivity.startWebViewActivity(
                    AppContext.getContext(),
                    StringUtils.getString(com.galtator.R.string.vmos_purchase_agreement),
                    "https://docs.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
                )
            },
            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * LinkMovementMethod is what routes taps to the ClickableSpan; without it the link text is not
     * clickable.
     */
    private fun TextView.setProtocolText(spannable: Spannable) {
        movementMethod = LinkMovementMethod.getInstance()
        setHintTextColor(ResUtil.getColor(com.galtator.R.color.transparent_color))
        text = spannable
    }

    /**
     * The default group name is shown at once and replaced after the stored group id is resolved.
     * Both the picker and the resolver write rememberGroupId, which doAddPay and payHourly send
     * with the order, and a null group name falls back to the default name.
     */
    private fun initGroupSelectionUi() {
        rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_group)?.text =
            ResUtil.getString(com.galtator.R.string.default_group_name)

        rootView.findViewById<View?>(com.galtator.R.id.inline_ll_group)?.setOnClickListener {
            PurchaseGroupSelectActivity.start(activity, currCvmState.rememberGroupId) { group ->
                currCvmState.rememberGroupId = group.groupId
                rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_group)?.text =
                    group.groupName ?: ResUtil.getString(com.galtator.R.string.default_group_name)
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            val group = PurchaseGroupSelectActivity.resolveSelectedGroup(currCvmState.rememberGroupId)
            currCvmState.rememberGroupId = group.groupId
            rootView.findViewById<TextView?>(com.galtator.R.id.inline_tv_group)?.text =
                group.groupName ?: ResUtil.getString(com.galtator.R.string.default_group_name)
        }
    }

    fun show() {
        cardView?.visible()
        bottomBar?.visible()
    }

    fun hide() {
        cardView?.gone()
        bottomBar?.gone()
    }

    /**
     * State is kept in orderDetailExpanded, and render runs once at setup so the views match it
     * before any tap. Collapsed shows the "展开" text and turns the arrow 180 degrees.
     */
    private fun setupOrderDetailToggle() {
        val toggle = rootView.findViewById<View>(com.galtator.R.id.inline_order_detail_toggle)
        val content = rootView.findViewById<View>(com.galtator.R.id.inline_order_detail_content)
        val stateText = rootView.findViewById<TextView>(com.galtator.R.id.inline_order_detail_state)
        val arrow = rootView.findViewById<View>(com.galtator.R.id.inline_order_detail_arrow)

        fun render() {
            content?.visibleOrGone(orderDetailExpanded)
            stateText?.text = if (orderDetailExpanded) {
                "收起"
            } else {
                "展开"
            }
            arrow?.rotation = if (orderDetailExpanded) {
                0f
            } else {
                180f
            }
        }

        toggle?.setOnClickListener {
            orderDetailExpanded = !orderDetailExpanded
            render()
        }
        render()
    }

    /**
     * Dismissing by back press or an outside tap leaves the box unchecked and starts nothing.
     */
    private fun showAgreementConfirmDialog() {
        XPopup.Builder(activity)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                AgreementConfirmDialog(
                    activity,
                    {
                        rootView.findViewById<CheckBox?>(com.galtator.R.id.inline_cb_agreement)?.isChecked = true
                        startPaymentProcess()
                    }
                )
            ).show()
    }

    /**
     * Everything runs inside payManager.verifyStatus's callback. A paused good returns without
     * feedback. A sold-out config becomes a preorder for monthly periods and a toast for hourly
     * ones, and every other case goes to doAddPay.
     */
    private fun startPaymentProcess() {
        payManager.verifyStatus {
            if (isPauseBuy(currCvmState.currGoodTimeWrap?.goodTime)) {
                return@verifyStatus
            }
            if (isSellOut(currCvmState.currConfig)) {
                if (currCvmState.currGoodTimeWrap is GoodTimeWrap.Hourly) {
                    ToastUtils.showShort(com.galtator.R.string.tips_hourly_not_supported_preorder)
                } else {
                    doPreorderPay()
                }
            } else {
                doAddPay()
            }
        }
    }
}
