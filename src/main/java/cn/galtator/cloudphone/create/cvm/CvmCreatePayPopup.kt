/*
 * Runs the bottom-sheet purchase flow for cloud phones: the user picks a monthly or hourly period,
 * a count, and optionally a system version, coupon, group and pay type, and the popup prices the
 * order and starts payment. Each choice goes through nonCustomized, which loads the count limit,
 * redraws via refreshUI, rewires the pay controls and refetches coupons. refreshUI derives every
 * price from the shared CvmStateHolder and the stored coupon list. startPaymentProcess picks the
 * preorder, hourly or monthly path. Results come back through observers on payStatue and
 * payHourlyL, which are registered once.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.create.adapter.GoodTimeAdapter
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.adapter.create.GoodConfigAdapter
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
import cn.galtator.cloudphone.service.vo.GoodTime
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.service.vo.isPauseBuy
import cn.galtator.cloudphone.service.vo.isSellOut
import cn.galtator.cloudphone.webview.WebViewActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.enableAll
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.ItemFooterExpandViewBinding
import com.galtator.databinding.PopupCvmCreateBinding
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.user.UserManager
import com.galtator.utils.ClickableSpan
import com.galtator.utils.GlideUtils
import com.galtator.utils.ex.isFirstExecutionPreorder
import com.galtator.utils.ex.setFirstExecutionPreorder
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.galtator.utils.ex.onInsufficientInventory
import com.galtator.utils.ex.onPauseBuy
import com.galtator.utils.ex.onPreorder
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.ability.utils.AppContext
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils
import com.britenia.baseview.MessageAlertDialog
import com.britenia.baseview.NavigationSafeBottomPopupView

import java.math.BigDecimal

import kotlinx.coroutines.launch

/**
 * Holds the purchase choices in currCvmState (config, good id, selected period, group), reading
 * and writing it throughout, so the caller's holder carries the choices after dismissal.
 * isCustomCvm switches to the custom-deployment layout, where periods come from goodTimeWrapList
 * and a system version list may appear. customBaseConfig, when given, takes precedence over
 * currCvmState.currConfig as the base config.
 */
class CvmCreatePayPopup(
    private val context: Activity, val goodName: String?,
    val currCvmState: CvmStateHolder, val cvmViewModel: NewCvmModel,
    val isCustomCvm: Boolean = false,
    var goodTimeWrapList: List<GoodTimeWrap> = mutableListOf(),
    private val customBaseConfig: Config? = null
) : NavigationSafeBottomPopupView(context), IEventMessageReceiver {
    /**
     * The layout this id names is inflated into popupImplView, which onCreate binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.popup_cvm_create
    }

    /**
     * Lists the inputs a coupon list depends on; data-class equality over all five fields decides
     * whether a stored list still applies. For example, after the count changes from 1 to 2 the
     * current context no longer equals the stored one, so stored coupons are ignored until a new
     * fetch completes.
     */
    data class CouponRequestContext(
        val goodId: Int?, val configId: Int?, val goodTimeId: Int?,
        val goodCount: Int, val businessType: Int
    )

    private val TAG = "CvmCreatePayPopup"
    private lateinit var mBinding: PopupCvmCreateBinding
    private val mPayManager by lazy { PayManager(context) }
    /**
     * Base config for custom deployment. It is kept so the version list and display name still
     * work after currConfig is switched to a specific version.
     */
    private var activeCustomBaseConfig: Config? = null

    /**
     * Number of units to buy. It starts at 1 and only the number editor listener changes it; it
     * feeds every total and the coupon request context.
     */
    private var mCount = 1
    /**
     * Pay type used for monthly and preorder payments. The llAlipay and llWeixin click handlers
     * set it, and setupOther clicks llAlipay, so ALIPAY is the default again after every period
     * selection.
     */
    private var mPayType = PayType.ALIPAY
    // 用于存储获取到的优惠券接口数据
    private var couponListResp: PaymentPageCouponListResp? = null
    /**
     * Context the stored couponListResp was fetched for. It is null while a fetch is in flight or
     * after a bad response, which makes getSelectedCoupon return null and keeps the monthly UI
     * from using the list.
     */
    private var couponListContext: CouponRequestContext? = null
    /**
     * Incremented on each fetchCoupon call. A response whose serial is no longer the latest is
     * dropped, so of several overlapping requests only the last one is applied.
     */
    private var couponRequestSerial = 0L
    private var mSub: Subscriber? = null
    /**
     * Guards observer registration: setupOther runs on every period selection, and registering
     * again would handle each status once per registration.
     */
    private var payStatueObserved = false

    /**
     * Adapter for the period list. A click always moves the highlight, but state changes and
     * refetching happen only when a different wrap is picked, so tapping the selected item again
     * sends no requests.
     */
    private val goodTimeAdapter by lazy {
        GoodTimeAdapter().apply {
            // 如果当前是自定义部署
            if (isCustomCvm) {
                themeLevelOverride = 3
            }
            setOnItemClickListener { _, _, i ->
                updateSelectIndex(i)
                val targetGoodTimeWrap = getItem(i)
                if (currCvmState.currGoodTimeWrap != targetGoodTimeWrap) {
                    currCvmState.currGoodTimeWrap = targetGoodTimeWrap
                    nonCustomized(targetGoodTimeWrap)
                }
            }
        }
    }

    /**
     * Adapter for the version chips in custom deployment. Null items and the config id that is
     * already current are ignored; otherwise the highlight moves and selectCustomPurchaseConfig
     * rebuilds the periods for the chosen version.
     */
    private val customSystemVersionAdapter by lazy {
        GoodConfigAdapter(true, R.layout.item_custom_version_tag).apply {
            setOnItemClickListener { _, _, i ->
                val selectedConfig = getItemOrNull(i) ?: return@setOnItemClickListener
                if (currCvmState.currConfig?.configId == selectedConfig.configId) return@setOnItemClickListener
                updateSelectIndex(i)
                selectCustomPurchaseConfig(selectedConfig)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Subscribes on the main thread to the WX_PAY_FINISH action only; onEventMessageReceive
        // handles it and onDestroy unregisters it.
        mSub = GlobalEventBus.getInstance().getSubscriberMain(this@CvmCreatePayPopup)
            .addAction("WX_PAY_FINISH")
            .register()

        mBinding = PopupCvmCreateBinding.bind(popupImplView)
        mBinding.tvClose.setOnClickListener {
            dismiss()
        }
        // Standard mode shows the price group; custom mode shows the period list and the config
        // name instead.
        mBinding.pricesGroup.visibleOrGone(!isCustomCvm)
        mBinding.rvRenew.visibleOrGone(isCustomCvm)
        mBinding.configName.visibleOrGone(isCustomCvm)
        // 如果是自定义部署
        if (isCustomCvm) {
            // In custom mode the resolver may swap the base config for a version config and
            // prefers the current config id. If the result is a different object from the base,
            // the periods passed in are rebuilt from it, because they were built for the base. The
            // good id falls back to the base's when the version has none.
            val baseConfig = customBaseConfig ?: currCvmState.currConfig
            activeCustomBaseConfig = baseConfig
            val purchaseConfig = baseConfig?.let {
                CustomVersionConfigResolver.resolvePurchaseConfig(
                    baseConfig = it,
                    preferredConfigId = currCvmState.currConfig?.configId
                )
            }
            if (purchaseConfig != null) {
                currCvmState.currConfig = purchaseConfig
                currCvmState.currGoodId = purchaseConfig.goodId ?: baseConfig?.goodId
                if (purchaseConfig !== baseConfig) {
                    goodTimeWrapList = cvmViewModel.goodTimeConvertGoodTimeWrap(
                        purchaseConfig,
                        true,
                        goodName.orEmpty()
                    )
                }
            }
            setupCustomVersionSelection(baseConfig)
            mBinding.rvRenew.adapter = goodTimeAdapter
            // The current good time id, if set, picks the period that starts out selected.
            bindCustomGoodTimes(goodTimeWrapList, currCvmState.currGoodTimeId)

        } else {
            // Standard mode starts from the period already held in the state; with none there,
            // nothing is priced or fetched here.
            currCvmState.currGoodTimeWrap?.let(::nonCustomized)
        }
        // Group selection is set up in both modes.
        initGroupSelectionUi()
    }

    private fun setupCustomVersionSelection(baseConfig: Config?) {
        // When the base config has no system versions, the version container is hidden and nothing
        // else is set up.
        val hasVersions = CustomVersionConfigResolver.hasSystemVersions(baseConfig)
        mBinding.root.findViewById<View>(R.id.custom_version_container)?.visibleOrGone(hasVersions)
        if (!hasVersions || baseConfig == null) {
            return
        }
        val versions = baseConfig.multiAndroidVersionConfigs.orEmpty()
        mBinding.root.findViewById<RecyclerView>(R.id.custom_system_version_list)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = customSystemVersionAdapter
        }
        customSystemVersionAdapter.setNewInstance(versions.toMutableList())
        // Highlights the version matching the current config. An id that is not in the list falls
        // back to index 0, so the first chip is highlighted.
        val selectedIndex = versions.indexOfFirst {
            it.configId == currCvmState.currConfig?.configId
        }.coerceAtLeast(0)
        customSystemVersionAdapter.updateSelectIndex(selectedIndex)
    }

    private fun selectCustomPurchaseConfig(config: Config) {
        // Switching version sets a new good id, clears the period id and the coupon list, and
        // rebuilds the periods with no preference. The first period is then selected, and its
        // coupons are refetched through nonCustomized.
        currCvmState.currConfig = config
        currCvmState.currGoodId = config.goodId ?: activeCustomBaseConfig?.goodId
        currCvmState.currGoodTimeId = null
        couponListResp = null
        bindCustomGoodTimes(
            cvmViewModel.goodTimeConvertGoodTimeWrap(config, true, goodName.orEmpty()),
            preferredGoodTimeId = null
        )
    }

    private fun bindCustomGoodTimes(beans: List<GoodTimeWrap>, preferredGoodTimeId: Int? = null) {
        // Selects the period whose id matches preferredGoodTimeId, else index 0, which also covers
        // a null preference and an empty list. Only the first three periods show, with an expand
        // footer, unless the selection lies beyond them. With five periods and the preferred one
        // at index 1, three show plus a footer; at index 4, all five show with no footer, so the
        // selection stays visible.
        goodTimeWrapList = beans
        val defaultIndex = beans.indexOfFirst {
            preferredGoodTimeId != null && it.goodTime.id == preferredGoodTimeId
        }.coerceAtLeast(0)
        val visibleItems = if (defaultIndex >= 3) beans as MutableList<GoodTimeWrap> else beans.take(3).toMutableList()
        if (beans.size > 3 && defaultIndex < 3) {
            addTimeFooterExpandView(beans)
        } else {
            goodTimeAdapter.removeAllFooterView()
        }
        goodTimeAdapter.setNewInstance(visibleItems)
        goodTimeAdapter.updateSelectIndex(defaultIndex)
        // The label prefers the resolver's name for the base config, then goodName, then the
        // current config name.
        mBinding.configName.text = activeCustomBaseConfig?.let { CustomVersionConfigResolver.displayName(it) }
            ?: goodName
            ?: currCvmState.currConfig?.configName.orEmpty()
        // The chosen period becomes current and is loaded. currGoodTimeId is cleared, so the
        // preference applies only to this bind. With an empty list the current wrap becomes null
        // and nothing loads.
        val selectedWrap = beans.getOrNull(defaultIndex)
        currCvmState.currGoodTimeWrap = selectedWrap
        currCvmState.currGoodTimeId = null
        selectedWrap?.let(::nonCustomized)
    }

    /**
     * Footer that toggles between the first three periods and the whole list. More than three
     * items in the adapter means the list is expanded, so a tap collapses it; otherwise the tap
     * expands it and rotates the arrow 180 degrees.
     */
    private fun addTimeFooterExpandView(beanList: List<GoodTimeWrap>) {
        val binding = ItemFooterExpandViewBinding.inflate(LayoutInflater.from(context))
        binding.tvExpand.text = "查看更多套餐"
        binding.root.click {
            if (goodTimeAdapter.data.size > 3) {
                binding.ivExpand.animate().rotation(0f).start()
                goodTimeAdapter.setList(beanList.take(3))
                binding.tvExpand.text = "查看更多套餐"
            } else {
                binding.ivExpand.animate().rotation(180f).start()
                goodTimeAdapter.setList(beanList)
                binding.tvExpand.text = "收起更多套餐"
            }
        }
        goodTimeAdapter.setFooterView(binding.root)
    }

    /**
     * Loads everything for a chosen period. Each branch reports the choice, fetches its own count
     * limit (10 when the value is missing or not a number) and then resets the editor to 1. The
     * redraw, pay wiring and coupon fetch below start without waiting for those requests.
     */
    private fun nonCustomized(goodTimeWrap: GoodTimeWrap) {
        when (goodTimeWrap) {
            is GoodTimeWrap.Monthly -> {
                Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_CHOOSE(goodName, currCvmState.currConfig?.configName, goodTimeWrap.goodTime.showContent))
                lifecycleScope.launch {
                    val resp = httpCall2(false) {
                        RequestModel.nonCustomizedMonthlyResp()
                    }
                    val maxBuyCountOneTime = resp.data?.configValue?.toIntOrNull() ?: 10
                    updateMaxBuyCountUI(maxBuyCountOneTime, goodTimeWrap)
                    mBinding.numberEditor.setNumber(1)
                }
            }

            is GoodTimeWrap.Hourly -> {
                Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_CHOOSE(goodName, currCvmState.currConfig?.configName, goodTimeWrap.goodTime.showContent))
                lifecycleScope.launch {
                    val resp = httpCall2(false) {
                        RequestModel.nonCustomizedHourlyResp()
                    }
                    val maxBuyCountOneTime = resp.data?.configValue?.toIntOrNull() ?: 10
                    updateMaxBuyCountUI(maxBuyCountOneTime, goodTimeWrap)
                    mBinding.numberEditor.setNumber(1)
                }
            }
        }

        refreshUI(goodTimeWrap)
        setupOther(goodTimeWrap)
        // 获取可用的优惠券
        lifecycleScope.launch {
            fetchCoupon(goodTimeWrap)
        }
    }

    /**
     * Redraws from the given wrap and the current state; prices, coupon label and button state are
     * derived here each time rather than stored. A null wrap only reloads the icon.
     */
    private fun refreshUI(currGoodTimeWrap: GoodTimeWrap?) {
        GlideUtils.load(mBinding.ivGoodIcon, cvmViewModel.avatarL.value)
        when (currGoodTimeWrap) {
            is GoodTimeWrap.Monthly -> {
                updateMonthlyUI(currGoodTimeWrap)
            }

            is GoodTimeWrap.Hourly -> {
                updateHourlyUI(currGoodTimeWrap)
            }

            null -> {

            }
        }

    }


    /**
     * Installs a count listener that captures this wrap and limit, replacing the previous
     * listener. mCount and the device text change before the limit check: count 2 with
     * equipmentNumber 3 shows 6. Above the limit only a toast follows. Within it, a monthly period
     * clears coupon choices and refetches the price and then the coupons in that order; an hourly
     * period just redraws.
     */
    private fun updateMaxBuyCountUI(maxBuyCountOneTime: Int, goodTimeWrap: GoodTimeWrap?) {
        mBinding.numberEditor.setNumberChangeListener { currNum ->
            val currNumInt = currNum.toIntOrNull() ?: 0
            if (currNumInt == mCount) {
                return@setNumberChangeListener
            }
            mCount = currNumInt
            mBinding.tvVmCount.text = "${mCount * (goodTimeWrap?.goodTime?.equipmentNumber ?: 0)}台云机"
            if (mCount > maxBuyCountOneTime) {
                ToastUtils.showShort(
                    StringUtils.getString(
                        R.string.max_create_vm_tips,
                        maxBuyCountOneTime
                    )
                )
            } else {
                if (goodTimeWrap is GoodTimeWrap.Monthly) {
                    couponListResp?.couponList?.forEach { it.selected = false }
                    lifecycleScope.launch {
                        fetchGoodPrice(goodTimeWrap)
                        fetchCoupon(goodTimeWrap)
                    }
                } else {
                    currCvmState.currGoodTimeWrap = goodTimeWrap
                    refreshUI(goodTimeWrap)
                }
            }
        }

        // A first-purchase monthly period uses a separate limit, default 1. When that request
        // returns, it resets the count to 1 and its limit replaces the general one set at the end
        // of this method.
        if (goodTimeWrap is GoodTimeWrap.Monthly) {
            if (goodTimeWrap.goodTime.whetherFirstPurchase == true) {
                lifecycleScope.launch {
                    val resp =
                        httpCall2 {
                            RequestModel.updateMaxBuyCountUIResp()
                        }
                    val freshManMaxBuyCountOneTime = resp.data?.configValue?.toIntOrNull() ?: 1
                    mBinding.numberEditor.setNumber(1)
                    mBinding.numberEditor.setMaxNumber(freshManMaxBuyCountOneTime)
                    mBinding.tvMaxCount.text = context.getString(R.string.max_create_vm_tips, freshManMaxBuyCountOneTime)
                }
            } else {
                mBinding.numberEditor.enableAll()
                mBinding.tvMaxCount.text = context.getString(R.string.max_create_vm_tips, maxBuyCountOneTime)
            }
        } else {
            mBinding.numberEditor.enableAll()
            mBinding.tvMaxCount.text = context.getString(R.string.max_create_vm_tips, maxBuyCountOneTime)
        }
        // Applied on every path; a minimum of 1 keeps the editor's count positive.
        mBinding.numberEditor.setMinNumber(1)
        mBinding.numberEditor.setMaxNumber(maxBuyCountOneTime)
    }

    /**
     * Refreshes the period price for the current count. On success the price is stored on the
     * GoodTime itself, so later totals use it, and the UI redraws. On failure all four price
     * fields show -- and the discount labels are hidden.
     */
    private suspend fun fetchGoodPrice(item: GoodTimeWrap) {
        val v = httpCall2(false) {
            RequestModel.fetchGoodPriceResp(item, this@CvmCreatePayPopup)
        }
        if (v.isOk()) {
            item.goodTime.goodPrice = v.data?.goodPrice
            mBinding.tvPerPrice.text = StringUtils.getString(R.string.format_rmb, item.goodTime.getTotalPrice(BigDecimal(1)))
            refreshUI(item)
        } else {
            mBinding.tvPerPrice.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvAmount.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvTotal.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvPayable.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvDiscount1.gone()
            mBinding.tvDiscount2.gone()

        }
    }

    /**
     * Clears the stored list and context first and redraws, so the old coupons disappear while
     * loading. The context is captured before the request and compared after it, together with the
     * serial, so a reply for an older count, period or pay mode is discarded. A bad reply is
     * stored, but its context stays null, so none of its coupons are used.
     */
    private suspend fun fetchCoupon(goodTimeWrap: GoodTimeWrap?) {
        val requestContext = currentCouponRequestContext()
        val serial = ++couponRequestSerial
        couponListContext = null
        couponListResp = null
        currCvmState.currGoodTimeWrap?.let(::refreshUI)
        val v = httpCall2 {
            RequestModel.fetchCouponResp(requestContext)
        }
        if (serial != couponRequestSerial || requestContext != currentCouponRequestContext()) {
            Log.d(TAG, "fetchCoupon: 丢弃过期响应 request=$requestContext")
            return
        }
        couponListResp = v.data
        couponListContext = requestContext.takeIf { v.isBad().not() }
        // Every accepted list starts with no coupon selected.
        couponListResp?.couponList?.forEach {
            it.selected = false
        }
        currCvmState.currGoodTimeWrap?.let(::refreshUI)
    }

    private fun currentCouponRequestContext(): CouponRequestContext {
        // The business type follows llYundou's selected flag, which updateHourlyUI sets and
        // updateMonthlyUI clears, so the context also tracks which UI was drawn last.
        val businessType = if (mBinding.llYundou.isSelected) {
            CouponItem.Business.BuyBean.value
        } else {
            CouponItem.Business.BuyCVM.value
        }
        return CouponRequestContext(
            goodId = currCvmState.currGoodId,
            configId = currCvmState.currConfig?.configId,
            goodTimeId = currCvmState.currGoodTimeWrap?.goodTime?.id,
            goodCount = mCount,
            businessType = businessType
        )
    }

    /**
     * Hourly periods are paid only from the yundou balance: the other pay rows and the amount,
     * coupon and total rows are hidden, and yundou is selected. The balance shows - when there is
     * no user info.
     */
    private fun updateHourlyUI(hourly: GoodTimeWrap.Hourly) {
        mBinding.tvGoodName.text = StringBuilder().apply {
            append(hourly.goodTime.showContent)
            append(" - ")
            append(goodName)
            append(currCvmState.currConfig?.configName)
        }.toString()
        mBinding.tvPerPrice.text = ResUtil.getString(R.string.cvm_unit_time_price, hourly.goodTime.goodPrice)
        mBinding.llAlipay.gone()
        mBinding.llWeixin.gone()
        mBinding.llYundou.visible()
        mBinding.tvPayTitle.gone()
        mBinding.llAmount.gone()
        mBinding.llCoupon.gone()
        mBinding.llTotal.gone()
        mBinding.llYundou.isSelected = true
        val balance = UserManager.getUserInfo()?.accountBalance?.toString() ?: "-"
        mBinding.tvYundouBalance.text = StringUtils.getString(R.string.balance2, balance)

        // Payable is goodPrice as a whole number times the count, for example 30 × 2 = 60,
        // formatted together with the count. It is hidden when the price is null.
        val totalPrice = hourly.goodTime.goodPrice?.let { 
            it.toLong().toBigDecimal().multiply(mCount.toLong().toBigDecimal())
        }
        ViewUtils.setVisible(mBinding.tvPayable, totalPrice != null)
        totalPrice?.let {
            mBinding.tvPayable.text = StringUtils.getString(R.string.format_houthly_price, it, mCount)
        }

        // Button state: a paused period takes priority over a sold-out config; otherwise the
        // normal pay button is shown.
        if (currCvmState.currGoodTimeWrap?.goodTime.isPauseBuy()) {
            mBinding.btnConfirm.onPauseBuy()
        } else if (currCvmState.currConfig.isSellOut()) {
            mBinding.btnConfirm.onInsufficientInventory()
        } else {
            mBinding.btnConfirm.text = "确认支付"
            mBinding.btnConfirm.setBackgroundResource(R.drawable.bg_cvm_pay_button)
        }
        setProtocolText(mBinding.tvAgree, protocolText)
    }

    /**
     * Shows the online pay rows and the price breakdown and clears the yundou selection, which
     * switches the coupon context to BuyCVM. It then fills the coupon label, totals and savings
     * from the current count and selected coupon.
     */
    private fun updateMonthlyUI(monthly: GoodTimeWrap.Monthly) {
        mBinding.tvGoodName.text = StringBuilder().apply {
            append(monthly.goodTime.showContent)
            append(" - ")
            append(goodName)
            append(currCvmState.currConfig?.configName)
        }.toString()
        val goodPrice = monthly.goodTime.getTotalPrice(BigDecimal(1))
        if (goodPrice != null)
            mBinding.tvPerPrice.text = StringUtils.getString(R.string.format_rmb, goodPrice)
        mBinding.llAlipay.visible()
        mBinding.llWeixin.visible()
        mBinding.llYundou.gone()
        mBinding.llYundou.isSelected = false
        mBinding.tvPayTitle.visible()
        mBinding.llAmount.visible()
        mBinding.llCoupon.visible()
        mBinding.llTotal.visible()
        val rawTotalPrice = getRawTotalPrice()
        ViewUtils.setVisible(mBinding.tvPayable, rawTotalPrice != null)
        mBinding.tvDiscount1.gone()
        mBinding.tvDiscount2.gone()
        mBinding.tvAmount.text = StringUtils.getString(R.string.format_rmb, rawTotalPrice)

        // 计算优惠券
        if (getSelectedCoupon() == null) {
            // With no coupon selected, the label summarizes the list, which is used only if it
            // matches the current context. No list gives no_coupon, and any usable coupon gives
            // have_coupon in red. With none usable, the label is not_enough if another coupon's
            // tryCalCondition on the raw total is below zero, else no_coupon.
            val currentCouponListResp = couponListResp?.takeIf {
                couponListContext == currentCouponRequestContext()
            }
            val recommendedCoupon = currentCouponListResp?.findCompatibleRecommendedCoupon()
            val useAbleCoupons = currentCouponListResp?.couponList?.filter {
                it.isUsableForPurchase(rawTotalPrice, it.isSameCouponAs(recommendedCoupon))
            }
            if (useAbleCoupons == null) {
                mBinding.tvCoupon.text = StringUtils.getString(R.string.no_coupon)
                mBinding.tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
            } else {
                if (useAbleCoupons.isNotEmpty()) {
                    mBinding.tvCoupon.text = StringUtils.getString(R.string.have_coupon)
                    mBinding.tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))
                } else {
                    val notEnoughCount = couponListResp?.couponList?.minus(useAbleCoupons.toSet())
                        ?.count { it.tryCalCondition(rawTotalPrice).let { price -> price != null && price < BigDecimal(0) } }
                    if ((notEnoughCount ?: 0) > 0) {
                        mBinding.tvCoupon.text = StringUtils.getString(R.string.not_enough)
                        mBinding.tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                    } else {
                        mBinding.tvCoupon.text = StringUtils.getString(R.string.no_coupon)
                        mBinding.tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                    }
                }
            }
        } else {
            // A selected coupon shows its discount text for the raw total.
            val selectedCoupon = getSelectedCoupon()
            mBinding.tvCoupon.text = selectedCoupon?.getDiscountShow(rawTotalPrice)
        }
        // Nothing below runs until a raw total exists. A paused period shows the final price, or
        // the raw total, as payable and total. A sold-out config shows the preorder button and
        // agreement text, hides the price rows and shows only the raw total. Otherwise the
        // coupon-adjusted final price is shown.
        if (rawTotalPrice != null) {
            if (currCvmState.currGoodTimeWrap?.goodTime.isPauseBuy()) {
                setProtocolText(mBinding.tvAgree, protocolText)
                mBinding.btnConfirm.onPauseBuy()
                mBinding.tvPayable.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: rawTotalPrice)
                mBinding.tvTotal.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: rawTotalPrice)
            } else if (currCvmState.currConfig.isSellOut()) {
                mBinding.btnConfirm.onPreorder(currCvmState.currConfig?.preOrderEquipmentNumber)
                setProtocolText(mBinding.tvAgree, preorderText)
                mBinding.tvPayTitle.gone()
                mBinding.llAmount.gone()
                mBinding.llCoupon.gone()
                mBinding.llTotal.gone()
                mBinding.tvPayable.text = StringUtils.getString(R.string.format_rmb, rawTotalPrice)
            } else {
                setProtocolText(mBinding.tvAgree, protocolText)
                mBinding.btnConfirm.text = "确认支付"
                mBinding.btnConfirm.setBackgroundResource(R.drawable.bg_cvm_pay_button)
                if (getSelectedCoupon()?.calDiscountPrice(rawTotalPrice) != null) {
                    mBinding.tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))
                }
                mBinding.tvPayable.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: "")
                mBinding.tvTotal.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: "")

                // Savings are currentPrice, converted and multiplied by the count, minus
                // getSumMoney, rounded half up to 2 places. For example, a converted total of
                // 80.00 against 65.00 gives 15.00. The labels show only when the savings are above
                // zero.
                val monthlyPrice = monthly.goodTime.currentPrice?.toLong()?.toBigDecimal()
                val sumMoney = getSumMoney()
                if (monthlyPrice == null || sumMoney == null) {
                    mBinding.tvDiscount1.gone()
                    mBinding.tvDiscount2.gone()
                } else {
                    var discount = monthlyPrice.toCloudVMOSBigDecimal().multiply(mCount.toLong().toBigDecimal())
                        .subtract(sumMoney)
                    discount = discount.setScale(2, BigDecimal.ROUND_HALF_UP)
                    mBinding.tvDiscount2.text = StringUtils.getString(R.string.format_rmb, discount)
                    mBinding.tvDiscount1.visibleOrGone(discount > BigDecimal.ZERO)
                    mBinding.tvDiscount2.visibleOrGone(discount > BigDecimal.ZERO)
                }
            }
        }
    }

    /**
     * Raw total is GoodTime.getTotalPrice for the current count; it is null when no period is
     * selected.
     */
    private fun getRawTotalPrice(): BigDecimal? {
        // 1. 检查商品信息
        val wrap = currCvmState.currGoodTimeWrap
        val bean: GoodTime = wrap?.goodTime
        ?: return null

        // 2. 计算原始总金额
        return bean.getTotalPrice(mCount.toLong().toBigDecimal())
    }

    /**
     * 获取应付金额（满减）
     */
    private fun getFinalPrice(): BigDecimal? {
        // Final price is the raw total minus the selected coupon's discount, with a floor of 1.00
        // once a discount applies: 30.00 − 5.00 gives 25.00, while 30.00 − 29.50 gives 1.00. With
        // no usable coupon or no computable discount, the raw total is returned.
        val rawTotal = getRawTotalPrice() ?: return null

        // 3. 处理优惠券，满减后最低为1
        val couponItem = getSelectedCoupon()
        if (couponItem != null) {
            // 计算折扣金额
            val calDiscountPrice = couponItem.calDiscountPrice(rawTotal)
            if (calDiscountPrice != null) {
                // 计算实付金额
                val result = rawTotal.subtract(calDiscountPrice)
                if (result <= BigDecimal(1)) {
                    return BigDecimal(1).setScale(2)
                } else {
                    return result
                }
            }
        }
        // 4. 返回原始总金额
        return rawTotal
    }

    /**
     * 减去优惠以后的应付金额
     */
    private fun getSumMoney(): BigDecimal? {
        // 1. 检查商品信息
        val wrap = currCvmState.currGoodTimeWrap ?: return null
        // Unlike getFinalPrice, this total starts from goodPrice as a whole number passed through
        // toCloudVMOSBigDecimal, not from getTotalPrice. The 1.00 floor applies only when a coupon
        // is selected, so without one the bare product is returned even when it is below 1.
        val bean: GoodTime = wrap.goodTime ?: return null

        // 2. 计算原始总金额
        val goodPrice = bean.goodPrice?.toLong()?.toBigDecimal()
        goodPrice ?: return null

        val totalPrice =
            goodPrice.toCloudVMOSBigDecimal().multiply(mCount.toLong().toBigDecimal())


        // 3. 处理优惠券，使用优惠券时最低为1
        val couponItem = getSelectedCoupon()
        val discount = couponItem?.calDiscountPrice(totalPrice)
        val reduce = totalPrice.subtract(discount ?: BigDecimal.ZERO)

        return if (couponItem != null && reduce < BigDecimal.ONE) {
            BigDecimal.ONE.setScale(2)
        } else {
            reduce
        }
    }

    /**
     * 设置支付方式和确认支付逻辑
     */
    private fun setupOther(goodTimeWrap: GoodTimeWrap) {
        // The pay row handlers are reassigned on every selection; the two online rows and their
        // icons are kept mutually exclusive.
        mBinding.llAlipay.setOnClickListener {
            mBinding.ivAlipay.isSelected = true
            mBinding.ivWeixin.isSelected = false
            mBinding.llAlipay.isSelected = true
            mBinding.llWeixin.isSelected = false
            mPayType = PayType.ALIPAY
        }

        mBinding.llWeixin.setOnClickListener {
            mBinding.ivAlipay.isSelected = false
            mBinding.ivWeixin.isSelected = true
            mBinding.llAlipay.isSelected = false
            mBinding.llWeixin.isSelected = true
            mPayType = PayType.WEIXIN
        }
        // Only the icon is marked here; updateHourlyUI selects llYundou itself.
        mBinding.llYundou.setOnClickListener {
            mBinding.ivYundou.isSelected = true
        }
        mBinding.tvGoCharge.click {
            MyBeansActivity.startMyBeansActivity(context)
            dismiss()
        }
        // Resets the pay type to ALIPAY each time a period is chosen.
        mBinding.llAlipay.performClick()
        // The coupon picker receives copies, so its edits never touch the stored items; only its
        // result does. A null result clears all selections. Otherwise the stored item with the
        // same id is selected and all others are cleared; an id missing from the stored list
        // leaves everything unselected.
        mBinding.llCoupon.click {
            val currentCouponListResp = couponListResp?.takeIf {
                couponListContext == currentCouponRequestContext()
            }
            PurchaseCouponSelectActivity.start(
                activity = context,
                state = currCvmState,
                coupons = currentCouponListResp?.couponList?.map { couponItem -> couponItem.copy() },
                rawTotalPrice = getRawTotalPrice(),
                legacyRecommendedCoupon = currentCouponListResp?.findCompatibleRecommendedCoupon()
            ) {
                if (it == null) {
                    couponListResp?.couponList?.forEach { it.selected = false }
                } else {
                    val selectedItem = couponListResp?.couponList?.find { inner -> inner.id == it.id }
                    selectedItem?.selected = true
                    // 其他的优惠券暂且先设置为false
                    couponListResp?.couponList?.minus(selectedItem)
                        ?.forEach { other ->
                            other?.selected = false
                        }
                }
                refreshUI(goodTimeWrap)
            }
        }

        // 设置支付
        mBinding.btnConfirm.click(3000) {
            // A count of zero or less is rejected. Monthly purchases also need the agreement
            // checked; otherwise a dialog asks for it and proceeds once the user agrees.
            if (mCount <= 0) {
                ToastUtils.showLong(R.string.wrong_good_count)
                return@click
            }

            if (currCvmState.currGoodTimeWrap is GoodTimeWrap.Monthly) {
                if (!mBinding.cbAgreement.isChecked) {
                    showAgreementConfirmDialog()
                    return@click
                }
            }
            startPaymentProcess()
        }

        if (!payStatueObserved) {
            payStatueObserved = true
            observeHourlyPayStatue()
            observeMonthlyPayStatue()
        }
    }

    /**
     * Shows the default group name first, then the group resolved from the remembered id, which is
     * also written back. Picking a group updates both the state and the label, and a null name
     * shows the default.
     */
    private fun initGroupSelectionUi() {
        mBinding.tvGroup.text = ResUtil.getString(R.string.default_group_name)
        mBinding.llGroup.setOnClickListener {
            PurchaseGroupSelectActivity.start(
                activity = context,
                currentGroupId = currCvmState.rememberGroupId
            ) { selectedGroup ->
                currCvmState.rememberGroupId = selectedGroup.groupId
                mBinding.tvGroup.text = selectedGroup.groupName ?: ResUtil.getString(R.string.default_group_name)
            }
        }
        lifecycleScope.launch {
            val selectedGroup = PurchaseGroupSelectActivity.resolveSelectedGroup(currCvmState.rememberGroupId)
            currCvmState.rememberGroupId = selectedGroup.groupId
            mBinding.tvGroup.text = selectedGroup.groupName ?: ResUtil.getString(R.string.default_group_name)
        }
    }

    /**
     * Returns the selected coupon only if the stored list matches the current context and the
     * coupon is still usable for the raw total, given whether it is the compatible recommended
     * one. An unusable selection is deselected here as a side effect, so after a price change the
     * next redraw drops it.
     */
    private fun getSelectedCoupon(): CouponItem? {
        if (couponListContext != currentCouponRequestContext()) {
            return null
        }
        val couponItem = couponListResp?.couponList?.firstOrNull { it.selected } ?: return null
        val recommendedCouponId = couponListResp?.findCompatibleRecommendedCoupon()
        if (!couponItem.isUsableForPurchase(getRawTotalPrice(), couponItem.isSameCouponAs(recommendedCouponId))) {
            couponItem.selected = false
            return null
        }
        return couponItem
    }

    private fun setProtocolText(textView: TextView?, protocolText: Spannable) {
        // LinkMovementMethod is needed for the span's onClick to receive taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()
        textView?.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
        textView?.text = protocolText
    }

    /**
     * Agreement text with the agreement name made clickable. The full string must contain that
     * name; otherwise indexOf returns -1 and setSpan gets a negative start. It is built once,
     * lazily, and reused.
     */
    private val protocolText by lazy {
        val startStr = ResUtil.getString(R.string.vmos_vip)
        val textToHighlight = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        val startIndex = startStr.indexOf(textToHighlight)
        val spannable = SpannableString(startStr)
        spannable.setSpan(
            ClickableSpan(
                color = ResUtil.getColor(R.color.b1_color),
                underline = false,
                onClick = {
                    WebViewActivity.startWebViewActivity(
                        context = AppContext.getContext(), title = StringUtils.getString(R.string.vmos_purchase_agreement),
                        url = "https://h.company.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
                    )
                }),
            startIndex,
            startIndex + textToHighlight.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable
    }

    /**
     * The dialog's confirm callback records that the preorder intro was seen. The popup is
     * destroyed on dismiss, so each call builds a new one.
     */
    private fun showPreorderDialog() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asCustom(
                PreorderConfirmView(context) {
                    setFirstExecutionPreorder()
                })
            .show()
    }

    /**
     * Preorder agreement text whose highlighted part opens the preorder dialog; it has the same
     * containment rule as protocolText.
     */
    private val preorderText by lazy {
        val startStr = StringUtils.getString(R.string.preorder_agreement_1)
        val textToHighlight = StringUtils.getString(R.string.preorder_agreement_2)
        val startIndex = startStr.indexOf(textToHighlight)
        SpannableString(startStr).apply {
            setSpan(
                ClickableSpan(
                    color = ResUtil.getColor(R.color.b1_color),
                    underline = false,
                    onClick = {
                        showPreorderDialog()
                    }),
                startIndex,
                startIndex + textToHighlight.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
    }

    /**
     * Maps pay statuses to outcomes. Created or paid-and-created statuses broadcast
     * createCvmSuccess, close the popup and go home, and a created pod first shows the order's
     * prompt. Online payment success shows a toast; then a sold-out config goes to the preorder
     * list and any other config creates the cloud pod, which posts a further status back here.
     * Failure reports and toasts but keeps the popup open. Other statuses, such as
     * CREATE_CLOUD_POD_NO, are ignored.
     */
    private fun observeMonthlyPayStatue() {
        mPayManager.payStatue.observe(this) {
            Log.d(TAG, it.toString())
            when (it) {
                is PayStatue.CREATE_CLOUD_POD_YES,
                is PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD,
                PayStatue.PAY_HOURLY_YES -> {
                    GlobalEventBus.getInstance().publisher.post(EventMessage("createCvmSuccess"))
                    dismiss()
                    if (it is PayStatue.CREATE_CLOUD_POD_YES) {
                        lifecycleScope.launch {
                            this@CvmCreatePayPopup.monthlyPayStatueCreated(it)
                        }
                    } else {
                        goHome()
                    }
                }

                is PayStatue.ALIPAY_YES,
                PayStatue.WEIXIN_YES -> {
                    // The pay result is reported with the prepay data as JSON only when
                    // IS_FROM_ACTIVITY is set; "1" marks success here and "0" marks failure below.
                    if (CvmActivity.IS_FROM_ACTIVITY) {
                        Reporter.fire(REvent.ON_EVENT_RESULT_PAY(GsonUtils.toJson(mPayManager.prepayInfoData), "1"))
                    }
                    ToastUtils.showLong(R.string.pay_success)
                    if (currCvmState.currConfig.isSellOut()) {
                        GlobalEventBus.getInstance().publisher.post(EventMessage("PREORDER_SUCCESS"))
                        goHome()
                        context.startActivity(Intent(context, PreorderListActivity::class.java))
                        dismiss()
                    } else {
                        createCloudPod()
                    }
                }

                is PayStatue.ALIPAY_NO,
                PayStatue.WEIXIN_NO -> {
                    if (CvmActivity.IS_FROM_ACTIVITY) {
                        Reporter.fire(REvent.ON_EVENT_RESULT_PAY(GsonUtils.toJson(mPayManager.prepayInfoData), "0"))
                    }
                    lifecycleScope.launch {
                        this@CvmCreatePayPopup.monthlyPayStatueFailed()
                    }
                }

                else -> {

                }
            }
        }
    }


    private fun observeHourlyPayStatue() {
        // Reacts to codes from payHourly: 1015 shows a dialog offering a recharge, 1017 shows an
        // out-of-stock toast, and other values are ignored.
        cvmViewModel.payHourlyL.observe(this) {
            when (it) {
                1015 -> {
                    MessageAlertDialog(context)
                        .setMessage(R.string.home_cvm_boot_failure_by_vbean_not_enough)
                        .setDialogTitle(R.string.home_cvm_boot_failure)
                        .setCancelClickListener(R.string.commons_cancel, null)
                        .setConfirmClickListener(R.string.go_recharge) { dialog: BaseAlertDialogKt, _: View ->
                            MyBeansActivity.startMyBeansActivity(context)
                            dialog.dismissDialog()
                        }
                        .showDialog()
                }

                1017 -> {
                    ToastUtils.showLong(R.string.commons_cvm_out_of_stock)
                }
            }
        }
    }

    private fun goHome() {
        // Opens MainActivity on the home tab, starting from the top activity rather than the
        // popup's context.
        val topActivity = ActivityUtils.getTopActivity()
        MainActivity.startMainActivityActivity(topActivity, MainActivity.TAB_HOME)
    }

    /** The phone is created: show the order's prompt, then go home. */
    private suspend fun monthlyPayStatueCreated(event: PayStatue.CREATE_CLOUD_POD_YES) {
        // An empty order id is sent when the event carries none. The toast appears only for a
        // non-blank prompt, and home opens either way.
        val order = httpCall2 { getOrderInfo(event.orderId.orEmpty()) }
        order.data?.toastPrompt?.takeIf { it.isNotBlank() }?.let { ToastUtils.showShort(it) }
        goHome()
    }

    /** A failed or cancelled payment: say so and keep the popup open for another try. */
    private suspend fun monthlyPayStatueFailed() {
        ToastUtils.showShort(R.string.pay_failed)
    }

    override fun onDestroy() {
        // Releases the WX_PAY_FINISH subscription made in onCreate before the popup is torn down.
        mSub?.unregister()
        mSub = null
        super.onDestroy()
    }

    override fun onEventMessageReceive(eventMessage: EventMessage) {
        Log.d(TAG, "onEventMessageReceive: $eventMessage")
        // Only WX_PAY_FINISH is subscribed, and every such message posts WEIXIN_NO. postValue
        // delivers it later on the main thread, where the monthly observer reports the result and
        // shows pay_failed.
        mPayManager.payStatue.postValue(PayStatue.WEIXIN_NO)
    }

    /**
     * 执行预购支付逻辑
     * 首先检查是否是首次执行，如果是则显示预购对话框，否则创建预购订单
     */
    private fun doPreorderPay() {
        // On the first run the button only shows the intro dialog, whose confirm records the run,
        // so a later press creates the preorder. Only monthly periods with a good id, price and
        // period id get that far; each missing value ends the attempt silently or with a log line.
        if (isFirstExecutionPreorder()) {
            showPreorderDialog()
        } else {
            lifecycleScope.launch {
                val currWrap = currCvmState.currGoodTimeWrap ?: return@launch
                if (currWrap !is GoodTimeWrap.Monthly) {
                    return@launch
                }
                val goodId = currCvmState.currGoodId ?: return@launch
                val goodCount = mCount
                val goodTimeId = currWrap.goodTime.id
                val goodPrice = currWrap.goodTime.goodPrice
                if (goodPrice == null) {
                    Log.w("Utils", "Warning: loader.goodPrice is null.")
                    return@launch
                }
                // The total is the count times the unadjusted goodPrice, in goodPrice's own units,
                // with no coupon applied; for example 2 × 3000 = 6000.
                val totalAmount = goodCount * goodPrice
                if (goodTimeId == null) {
                    Log.w(TAG, "doPreorderPay id is null.")
                    return@launch
                }
                val createPreorderRequest =
                    CreatePreorderRequest(goodId.toLong(), goodCount, goodTimeId?.toLong(), totalAmount, null, mPayType.value.toString())
                val pay = mPayManager.getPay(mPayType)
                pay.createPreorder(createPreorderRequest)
            }
        }
    }

    /**
     * Hourly path: the purchase report is fired first. The balance is then checked against
     * goodPrice as a whole number times the count: 3 × 50 = 150 against a balance of 100 opens the
     * recharge dialog. Otherwise payHourly runs with the remembered group, and its codes arrive at
     * observeHourlyPayStatue.
     */
    private fun doAddPay() {
        lifecycleScope.launch {
            val wrap = currCvmState.currGoodTimeWrap ?: return@launch
            if (wrap is GoodTimeWrap.Hourly) {
                val goodPrice = wrap.goodTime.goodPrice
                val totalAmount = goodPrice?.let { it.toLong().toBigDecimal().multiply(mCount.toLong().toBigDecimal()).toInt() } ?: 0
                Reporter.fire(
                    REvent.ON_CLICK_CREATE_GOOD_BUY(
                        currCvmState.currConfig?.configName,
                        wrap.goodTime.showContent,
                        mPayType.value.toString(),
                        mCount.toString()
                    )
                )
                if ((UserManager.getCurrentUserInfo()?.accountBalance ?: 0L) - totalAmount < 0) {
                    MessageAlertDialog(context)
                        .setMessage(R.string.v_bean_insufficient)
                        .setDialogTitle(R.string.purchase_prompt)
                        .setConfirmClickListener(R.string.go_recharge) { dialog, _ ->
                            MyBeansActivity.startMyBeansActivity(context)
                            dialog.dismissDialog()
                        }
                        .showDialog()
                } else {
                    val goodId = currCvmState.currGoodId ?: return@launch
                    val id = wrap.goodTime.id
                    if (id == null) {
                        Log.w("Utils", "Warning: payHourly id is null.")
                        return@launch
                    }
                    cvmViewModel.payHourly(
                        mPayManager,
                        totalAmount,
                        mCount,
                        goodId,
                        id,
                        currCvmState.rememberGroupId
                    )
                }
            } else if (wrap is GoodTimeWrap.Monthly) {
                // Monthly path: builds PrepayInfoData with the coupon-adjusted final price and
                // starts the chosen online payment. The result comes back through payStatue.
                try {
                    val goodId = currCvmState.currGoodId ?: return@launch
                    val goodCount = mCount
                    val id = wrap.goodTime.id
                    if (id == null) {
                        Log.w(TAG, "doPay id is null.")
                        return@launch
                    }
                    // The amount is in hundredths: final price × 100 at scale 0, so 25.00 becomes
                    // 2500. setScale without a rounding mode throws if a fractional part remains,
                    // and the catch below turns that into the pay_failed toast.
                    val totalAmount = getFinalPrice()?.multiply(BigDecimal(100))?.setScale(0)
                    // Both ids come from the selected coupon; with none selected, or a stale list,
                    // both are null.
                    val couponId = getSelectedCoupon()?.couponId
                    val id2 = getSelectedCoupon()?.id
                    // These locals are all null, so the matching PrepayInfoData fields receive
                    // null, and the argument after the pay type is always "APP".
                    val securityId = null
                    val virtualEquipmentId = null
                    val channelId = null
                    val currConfig = null
                    val goodName = goodName
                    val goodTimeInfo = wrap.goodTime.showContent
                    val deviceTradeId = null
                    val gaId = null
                    val gmsId = null
                    val prepayInfoData = PrepayInfoData(
                        goodId,
                        goodCount,
                        id,
                        totalAmount,
                        securityId,
                        mPayType.value,
                        virtualEquipmentId ?: "APP",
                        channelId,
                        couponId?.toInt(),
                        id2?.toInt(),
                        currCvmState.rememberGroupId,
                        currConfig,
                        null,
                        goodName,
                        goodTimeInfo,
                        deviceTradeId,
                        gaId,
                        gmsId,
                    )
                    Reporter.fire(REvent.ON_CLICK_CREATE_GOOD_BUY(currCvmState.currConfig?.configName, goodTimeInfo, mPayType.value.toString(), goodCount.toString()))
                    val pay = mPayManager.getPay(mPayType)
                    pay.doPay(prepayInfoData)
                } catch (e: Exception) {
                    // Any exception while building or starting the payment is logged with its full
                    // stack trace and shown as the pay_failed toast.
                    val warning = "Failed to ${ThrowableUtils.getFullStackTrace(e)}"
                    Log.w("Utils", "Warning: $warning")
                    ToastUtils.showShort(R.string.pay_failed)
                }
            }
        }
    }

    /**
     * 创建云手机实例
     * 通过获取支付信息中的订单ID来创建云手机
     */
    private fun createCloudPod() {
        // Needs the order id held by PayManager; without one nothing happens. The outcome is
        // posted to payStatue, where observeMonthlyPayStatue either shows the order prompt and
        // goes home or ignores CREATE_CLOUD_POD_NO.
        val orderId = mPayManager.orderId
        if (!orderId.isNullOrEmpty()) {
            lifecycleScope.launch {
                val pay = mPayManager.getPay(mPayType)
                val data = pay.createCloudPod(orderId)
                val statue = if (data) {
                    PayStatue.CREATE_CLOUD_POD_YES(orderId)
                } else {
                    PayStatue.CREATE_CLOUD_POD_NO
                }
                mPayManager.payStatue.postValue(statue)
            }
        }
    }

    /**
     * 显示购买协议确认对话框
     * 用户确认后自动勾选同意当前，然后进行后续操作
     */
    private fun showAgreementConfirmDialog() {
        // The dialog can be closed by back press or an outside touch. Agreeing checks the box, so
        // later presses skip this dialog, and then starts payment directly.
        XPopup.Builder(context)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                AgreementConfirmDialog(
                    context = context,
                    onAgree = {
                        mBinding.cbAgreement.isChecked = true
                        startPaymentProcess()
                    }
                )
            )
            .show()
    }

    /**
     * 启动支付流程
     * 根据商品类型和状态，选择进行预订或普通购买
     */
    private fun startPaymentProcess() = mPayManager.verifyStatus {
        // Runs only if verifyStatus invokes the block. A paused period does nothing. A sold-out
        // config goes to preorder, except for hourly periods, which get a toast instead.
        // Everything else goes to doAddPay.
        val wrap = currCvmState.currGoodTimeWrap
        if (wrap?.goodTime.isPauseBuy()) {
            return@verifyStatus
        } else if (currCvmState.currConfig.isSellOut()) {
            if (currCvmState.currGoodTimeWrap is GoodTimeWrap.Hourly) {
                ToastUtils.showShort(
                    com.galtator.R.string.tips_hourly_not_supported_preorder
                )
            } else {
                doPreorderPay()
            }
        } else {
            doAddPay()
        }

    }
}
