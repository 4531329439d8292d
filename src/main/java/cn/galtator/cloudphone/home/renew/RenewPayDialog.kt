/*
 * Shows a bottom-sheet renewal checkout for a list of devices. It loads the durations on sale for
 * one good, lets the user pick a duration, a coupon and a payment method, shows the unit, raw and
 * payable amounts, and starts payment. Control enters at onCreate, then setupRenew loads the
 * duration list and selects its first entry. Every later selection change runs updateUI,
 * fetchGoodPrice and fetchCoupons together. The chosen coupon exists only as selected flags on the
 * items inside couponListResp, and every shown price comes from the selected adapter row and the
 * device count. The good, config, device and name values must be set through the constructor or
 * setData before the popup is created.
 */
package cn.galtator.cloudphone.home.renew

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.create.UsableCouponPopup
import cn.galtator.cloudphone.create.adapter.GoodTimeAdapter2
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.dialog.AgreementConfirmDialog
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.webview.WebViewActivity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.DialogRenewalBinding
import com.galtator.databinding.ItemFooterExpandViewBinding
import com.galtator.utils.ClickableSpan
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.galtator.utils.ex.secondToDays
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.ability.utils.AppContext
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.NavigationSafeBottomPopupView

import java.math.BigDecimal

import kotlinx.coroutines.launch

/**
 * Popup that is also an IEventMessageReceiver. The four constructor values are the same fields
 * setData overwrites, and each may stay null until it is set.
 */
class RenewPayDialog(
    context: Activity,
    var mGoodId: Int? = null,
    var mConfigId: Int? = null,
    var mDeviceIds: List<String>? = null,
    private var mGoodName: String? = null
) : NavigationSafeBottomPopupView(context), IEventMessageReceiver {

    /**
     * Latest coupon response for the selected duration, replaced on every fetchCoupons. The
     * selected flags on its couponList items are the only record of the user's coupon choice, so
     * anything that replaces or clears this list also drops that choice.
     */
    private var couponListResp: PaymentPageCouponListResp? = null

    /**
     * Bound to popupImplView in onCreate; reading it before that throws
     * UninitializedPropertyAccessException, which is why both setup calls run only after the bind.
     */
    @SuppressLint("SetTextI18n")
    lateinit var mBindings: DialogRenewalBinding
    private var mSub: Subscriber? = null
    /**
     * Created on first use from the activity. Its payManager carries both the payStatue LiveData
     * observed in setupRenew and the verifyStatus gate used before paying.
     */
    val mPayContext by lazy { PayContext(context) }
    /**
     * Built around the same PayContext; it is registered in onCreate and unregistered in
     * onDestroy, so its lifetime matches the popup's.
     */
    private val mEventMessageReceiver by lazy { WeChatEventMessageReceiver(mPayContext) }
    /**
     * Defaults to ALIPAY, and setupUI fires the llAlipay click at once so the icons agree with
     * this value from the start.
     */
    var mPayType: PayType = PayType.ALIPAY

    /**
     * Built once. The span covers the first occurrence of the agreement phrase inside the full
     * string, running from its index to that index plus the phrase length. A tap opens
     * WebViewActivity titled with the purchase agreement string. With SPAN_INCLUSIVE_EXCLUSIVE,
     * text inserted at the span's start joins the link but text added at its end does not.
     */
    private val protocolText: Spannable by lazy {
        val allText = ResUtil.getString(R.string.vmos_vip)
        val linkText = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        val start = allText.indexOf(linkText)
        val protocolText = SpannableString(allText)
        protocolText.setSpan(
            ClickableSpan(ResUtil.getColor(R.color.b1_color), false) {
                val context = AppContext.getContext()
                WebViewActivity.startWebViewActivity(
                    context,
                    StringUtils.getString(R.string.vmos_purchase_agreement),
                    "https://h.cloudapp.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
                )
            },
            start,
            start + linkText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        protocolText
    }

    /**
     * A tap selects the row, and the callback first clears every coupon flag because coupons are
     * loaded per duration. It then refreshes the labels, requests the real price and reloads the
     * coupons.
     */
    internal val mListAdapter: GoodTimeAdapter2 by lazy {
        GoodTimeAdapter2().apply {
            setOnItemClickListener { _, _, position ->
                Log.d(TAG, "套餐选择: position=$position")
                updateSelectedPosition(position) { position, item ->
                    Log.d(TAG, "套餐切换: position=$position item:$item")
                    couponListResp?.couponList?.forEach { it.selected = false }
                    updateUI()
                    fetchGoodPrice()
                    fetchCoupons()
                }
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_renewal

    /**
     * Caps the sheet at 70% of the screen height; for example, a 2400 px screen gives 1680 px.
     */
    override fun getMaxHeight(): Int = (ScreenUtils.getScreenHeight() * 0.7f).toInt()

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        // The bind must come first, because setupRenew and setupUI both read mBindings.
        mBindings = DialogRenewalBinding.bind(popupImplView)
        // 注册事件监听
        mSub = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("WX_PAY_FINISH").register()
        mEventMessageReceiver.register()
        setupRenew()
        setupUI()
    }

    /**
     * 设置续费数据
     * @param goodId 商品ID
     * @param configId 配置ID（默认为 null）
     * @param devices 设备ID列表（默认为 null）
     * @param goodName 商品名称（默认为 null）
     */
    fun setData(
        goodId: Int,
        configId: Int? = null,
        devices: List<String>? = null,
        goodName: String? = null
    ): RenewPayDialog {
        Log.d(TAG, "setData: goodId=$goodId, configId=$configId, deviceCount=${devices?.size}, goodName=$goodName")
        // Only stores the values and reloads nothing, so the values take effect only if set before
        // onCreate runs setupRenew. It returns this so the call can be chained onto the
        // constructor.
        mGoodId = goodId
        mConfigId = configId
        mDeviceIds = devices
        mGoodName = goodName
        return this
    }

    @SuppressLint("SetTextI18n")
    private fun setupUI() {
        Log.d(TAG, "setupUI")
        with(mBindings) {
            // The two rows act as a radio pair: each click flips both icons and sets mPayType to
            // match.
            llAlipay.setOnClickListener {
                Log.d(TAG, "onClick: 选择支付宝支付")
                ivAlipay.isSelected = true
                ivWeixin.isSelected = false
                mPayType = PayType.ALIPAY
            }
            llWeixin.setOnClickListener {
                Log.d(TAG, "onClick: 选择微信支付")
                ivAlipay.isSelected = false
                ivWeixin.isSelected = true
                mPayType = PayType.WEIXIN
            }
            // Uses a simulated click so the default choice goes through the same listener that
            // sets the icons and mPayType.
            llAlipay.callOnClick()
            // 设置协议文本
            setProtocolText(tvAgree)
            llCoupon.click {
                Log.d(TAG, "onClick: 点击优惠券选择")
                // The coupon picker needs a selected row with its good time; without one, the tap
                // is ignored.
                val selectGoodTimeWrap = mListAdapter.getSelectedPositionData()
                val goodTime = selectGoodTimeWrap?.goodTime

                if (selectGoodTimeWrap == null || goodTime == null) {
                    Log.w(TAG, "selectGoodTimeWrap or goodTime is null")
                    return@click
                }

                // 构建 CvmStateHolder
                val config = CvmStateHolder().apply {
                    currGoodId = mGoodId
                    currConfig = Config(mConfigId)
                    val unitPrice =
                        goodTime.goodPrice?.toLong()?.let {
                            BigDecimal.valueOf(it).toCloudVMOSBigDecimal()?.toString()
                        } ?: "=="

                    val days = goodTime.goodTime?.let { secondToDays(it).toString() } ?: "=="
                    currGoodTimeWrap = (
                        GoodTimeWrap.Monthly(
                            day = days,
                            price = unitPrice
                        ).apply {
                            recommendContent = selectGoodTimeWrap.recommendContent
                            this.goodTime = goodTime
                        }
                    )
                }
                // The picker gets the current coupon list and the raw total. Its callback receives
                // the chosen coupon, or null when the user picks none.
                XPopup.Builder(context)
                    .enableDrag(false)
                    .asCustom(
                        // 创建优惠券选择弹窗
                        UsableCouponPopup(
                            context,
                            config,
                            couponListResp?.couponList,
                            getRawTotalPrice()
                        ) { selectedCoupon ->
                            Log.d(TAG, "优惠券选择回调: selectedCoupon=${selectedCoupon?.id}")
                            // Null clears every flag, so getSelectedCoupon returns null and
                            // updateUI falls back to the availability label.
                            if (selectedCoupon == null) {
                                // 取消选择 - 标记所有优惠券为未选中
                                Log.d(TAG, "取消选择优惠券")
                                couponListResp?.couponList?.forEach { it.selected = false }
                            } else {
                                // 选择新优惠券
                                Log.d(
                                    TAG,
                                    "选择优惠券: id=${selectedCoupon.id}, couponId=${selectedCoupon.couponId}"
                                )
                                // The picker's coupon is matched by id inside couponListResp, so
                                // the flag lands on the list this popup reads. All other items are
                                // then cleared, which leaves the match as the only flagged item.
                                val selectedItem =
                                    couponListResp?.couponList?.find { it.id == selectedCoupon.id }
                                selectedItem?.selected = true
                                // 取消其他优惠券的选择
                                couponListResp?.couponList?.minus(selectedItem)
                                    ?.forEach { it?.selected = false }
                            }
                            // Only relabels and reprices with the new coupon; no request is sent.
                            updateUI()
                        }
                    ).show()
            }
            // Payment starts only with the agreement box checked. Otherwise the confirm dialog
            // opens, and accepting it continues the same payment process.
            btnConfirm.click(3000L) {
                Log.d(TAG, "onClick: 点击立即支付按钮")
                if (!cbAgreement.isChecked) {
                    Log.w(TAG, "未同意协议，显示协议确认弹窗")
                    showAgreementConfirmDialog()
                    return@click
                }
                startPaymentProcess()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupRenew() {
        Log.d(TAG, "setupRenew: goodName=$mGoodName")
        // Shows the name as given; a null name leaves the TextView empty.
        mBindings.tvType.text = mGoodName
        mBindings.rvRenew.apply {
            adapter = mListAdapter
        }
        mBindings.rvRenew.apply {
            // A null itemAnimator turns off RecyclerView item animations, so selection refreshes
            // redraw without animating.
            itemAnimator = null
        }
        // Runs in the popup's lifecycleScope, so the request is cancelled when the popup is
        // destroyed.
        lifecycleScope.launch {
            //  加载商品时长列表
            Log.d(
                TAG,
                "请求商品信息: goodId=$mGoodId, configId=$mConfigId, deviceCount=${mDeviceIds?.size}"
            )
            val cloudGoodV2Response = httpCall2(
                retrofitBlock = setupRenewResponse(this@RenewPayDialog),
            )
            if (cloudGoodV2Response.isOk()) {
                Log.d(
                    TAG,
                    "商品信息请求成功: goodTimeListSize=${(cloudGoodV2Response.data as CloudGood?)?.goodTimeList?.size}"
                )
                // Each good time becomes a Monthly wrapper: day is its duration in days from
                // secondToDays and price is goodPrice as text. oldPrice is copied into
                // oldGoodPrice on the good time itself before the good time is attached.
                val goodTimes =
                    (cloudGoodV2Response.data as CloudGood?)?.goodTimeList?.map { goodTime ->
                        GoodTimeWrap.Monthly(
                            day = goodTime.goodTime?.let { secondToDays(it) }.toString(),
                            price = goodTime.goodPrice.toString()
                        ).apply {
                            goodTime.oldGoodPrice = goodTime.oldPrice
                            this.goodTime = goodTime
                            recommendContent = goodTime.recommendContent
                        }
                    }
                // Missing data or a missing list stops here and leaves the adapter untouched.
                if (goodTimes == null) {
                    Log.w(TAG, "goodTimes is null")
                    return@launch
                }
                Log.d(TAG, "解析商品时间列表: size=${goodTimes.size} goodTimes:${goodTimes}")
                // Only the first three durations are listed, and with more a footer toggles the
                // rest. For example, 5 durations show 3 rows plus the footer, while 3 or fewer
                // show all rows and any old footer is removed.
                if (goodTimes.size > 3) {
                    Log.d(TAG, "商品数量>3，添加展开按钮")
                    addTimeFooterExpandView(goodTimes)
                } else {
                    mListAdapter.removeAllFooterView()
                }
                mListAdapter.setList(goodTimes.take(3).toMutableList())

                // 更新UI、获取真实价格、获取优惠券
                if (goodTimes.isNotEmpty()) {
                    Log.d(TAG, "默认选择第一个商品套餐")
                    mListAdapter.updateSelectedPosition(0) { p, i ->
                        updateUI()
                        fetchGoodPrice()
                        fetchCoupons()
                    }
                }
            } else {
                Log.e(
                    TAG,
                    "商品信息请求失败: code=${cloudGoodV2Response.code}, msg=${cloudGoodV2Response.msg}"
                )
            }
        }
        // 支付结果观察 - 处理不同支付状态
        mPayContext.payManager.payStatue.observe(this@RenewPayDialog) { statue ->
            Log.d(TAG, "支付状态变化: $statue")
            when (statue) {
                // On success, the status moves to PAY_YES_BUT_NEED_CREATE_CLOUD_POD through
                // postValue, which delivers later. A createCvmSuccess event is then posted, the
                // home tab opens and the popup is dismissed.
                PayStatue.ALIPAY_YES, PayStatue.WEIXIN_YES -> {
                    Log.i(TAG, "支付成功: payType=${if (statue == PayStatue.ALIPAY_YES) "支付宝" else "微信"}")
                    ToastUtils.showLong(R.string.pay_success)
                    mPayContext.payManager.payStatue.postValue(PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD)
                    // 通知创建云机成功
                    GlobalEventBus.getInstance().getPublisher().post(
                        EventMessage("createCvmSuccess")
                    )
                    goHome()
                    dismiss()
                }

                is PayStatue.CREATE_CLOUD_POD_YES,
                PayStatue.PAY_YES_BUT_NEED_CREATE_CLOUD_POD,
                PayStatue.PAY_HOURLY_YES -> {
                    Log.i(TAG, "云机创建成功或需要创建")
                    // 通知创建云机成功
                    GlobalEventBus.getInstance().getPublisher().post(
                        EventMessage("createCvmSuccess")
                    )
                    goHome()
                    dismiss()
                }

                // An ALIPAY_NO or WEIXIN_NO status calls releaseRenewStock in a new coroutine. The
                // popup stays open, so the user can pay again.
                PayStatue.ALIPAY_NO, PayStatue.WEIXIN_NO -> {
                    Log.w(
                        TAG,
                        "支付取消: payType=${if (statue == PayStatue.ALIPAY_NO) "支付宝" else "微信"}，解锁库存"
                    )
                    lifecycleScope.launch {
                        releaseRenewStock(this@RenewPayDialog)
                    }
                }

                else -> {
                    Log.d(TAG, "其他支付状态: $statue")
                }
            }
        }
    }

    /**
     * The footer keeps the full list it was built with and reads its state from the adapter size:
     * more than three rows means expanded.
     */
    private fun addTimeFooterExpandView(beanList: List<GoodTimeWrap>) {
        Log.d(TAG, "addTimeFooterExpandView: totalCount=${beanList.size}")
        // 底部"查看更多"视图 - 展开收起套餐列表
        val footerBinding = ItemFooterExpandViewBinding.inflate(LayoutInflater.from(context)).apply {
            tvExpand.text = "查看更多套餐"
            root.click {
                // 根据当前状态切换显示：收起时显示前3个，展开时显示全部
                if (mListAdapter.data.size > 3) {
                    Log.d(TAG, "收起套餐列表，显示前3个")
                    ivExpand.animate().rotation(0f).start()
                    mListAdapter.setNewInstance(beanList.take(3).toMutableList())
                    updateUI()
                    fetchGoodPrice()
                    fetchCoupons()
                    tvExpand.text = "查看更多套餐"
                } else {
                    Log.d(TAG, "展开套餐列表，显示全部${beanList.size}个")
                    // 展开：显示全部套餐
                    ivExpand.animate().rotation(180f).start()
                    mListAdapter.setList(beanList)
                    tvExpand.text = "收起更多套餐"
                }
            }
        }
        mListAdapter.apply {
            // Set on every successful load that has more than three durations.
            setFooterView(footerBinding.root)
        }
    }

    /**
     * 获取优惠券列表
     */
    private fun fetchCoupons() {
        Log.d(
            TAG,
            "fetchCoupons: goodId=$mGoodId, goodTimeId=${mListAdapter.getSelectedPositionData()?.goodTime?.id}"
        )
        lifecycleScope.launch {
            val couponsResp = httpCall2(
                retrofitBlock = fetchCouponsResponse(this@RenewPayDialog),
            )
            // The response data replaces the previous list even when the call fails, and every
            // flag is cleared, so each refetch drops an earlier coupon choice.
            couponListResp = couponsResp.data as PaymentPageCouponListResp?
            couponListResp?.couponList?.forEach { it.selected = false }
            // Both paths end in updateUI; the branch only changes the log. An empty list therefore
            // reaches updateUI and shows the no_coupon label.
            if (couponsResp.isBad() || couponListResp?.couponList?.isEmpty() == true) {
                Log.w(
                    TAG,
                    "获取优惠券列表失败或为空: code=${couponsResp.code}, msg=${couponsResp.msg}"
                )
                updateUI()
                return@launch
            }
            Log.d(
                TAG,
                "获取优惠券列表成功: count=${couponListResp?.couponList?.size}, availableId=${couponListResp?.availableId}"
            )
            updateUI()
        }
    }

    /**
     * 获取商品真实价格
     */
    private fun fetchGoodPrice() {
        // The selected good time, which may be null, goes to fetchGoodPriceRequest along with this
        // popup, and the request runs in lifecycleScope.
        val selectedPositionData = mListAdapter.getSelectedPositionData()
        val goodTimeId = selectedPositionData?.goodTime
        Log.d(
            TAG,
            "fetchGoodPrice: goodTimeId=${goodTimeId?.id}, deviceCount=${mDeviceIds?.size}"
        )
        lifecycleScope.launch {
            fetchGoodPriceRequest(goodTimeId, this@RenewPayDialog)
        }
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    fun updateUI() {
        Log.d(TAG, "updateUI")
        // Nothing is drawn without devices: a null list or a zero count returns before any view
        // changes.
        val count = mDeviceIds?.size ?: return
        if (count == 0) {
            Log.w(TAG, "updateUI count is zero")
            return
        }
        // 获取当前套餐的原始月单价
        val selectedPositionData = mListAdapter.getSelectedPositionData()
        // goodPrice is read as a Long unit price. With no selected row or no price, the pay bar is
        // hidden and nothing else updates.
        val unitPrice = selectedPositionData?.goodTime?.goodPrice?.toLong()?.let {
            BigDecimal.valueOf(it)
        }
        Log.d(TAG, "updateUI: unitPrice=${unitPrice}, count=$count")
        if (unitPrice == null) {
            Log.w(TAG, "unitPrice is null, 隐藏支付按钮")
            mBindings.clPayNow.gone()
            return
        }
        mBindings.clPayNow.visible()
        mBindings.tvPerPrice.text = StringUtils.getString(
            R.string.format_rmb,
            unitPrice.toCloudVMOSBigDecimal()
        )
        mBindings.tvCount.text = "x${count}"

        val rawTotal = getRawTotalPrice()
        Log.d(TAG, "updateUI: rawTotalPrice=${rawTotal}")
        val selectedCoupon = getSelectedCoupon()
        Log.d(TAG, "updateUI: selectedCoupon=${selectedCoupon?.id}")
        // With no coupon chosen, the label reports availability. A coupon counts as usable when
        // canUsable accepts this good, config and duration and tryCalCondition on the raw total
        // gives zero or more.
        if (selectedCoupon == null) {
            // 优惠判断：有可用优惠券且金额满足条件（couponPrice >= condition）
            val canUseCoupons = couponListResp?.couponList?.filter {
                val canUseBase = it.canUsable(
                    mGoodId, mConfigId,
                    mListAdapter.getSelectedPositionData()?.goodTime
                )
                canUseBase && it.tryCalCondition(rawTotal) != null && it.tryCalCondition(rawTotal)!! >= BigDecimal(0)
            }
            // Any usable coupon gives have_coupon in red. Otherwise, if a non-usable coupon gets a
            // negative tryCalCondition, the label is not_enough in grey; otherwise, and for an
            // empty list, it is no_coupon. For example, two coupons passing canUsable that score
            // -5 and 0 give have_coupon, because the 0 one is usable.
            if (!couponListResp?.couponList.isNullOrEmpty()) {
                if (!canUseCoupons.isNullOrEmpty()) {
                    Log.d(TAG, "有可用优惠券: count=${canUseCoupons.size}")
                    mBindings.apply {
                        tvCoupon.text =
                            StringUtils.getString(R.string.have_coupon)
                        tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))
                    }
                } else {
                    // 金额不满足使用条件的优惠券数量
                    val notEnoughCount = couponListResp?.couponList!!.minus(canUseCoupons.orEmpty().toSet()).count {
                        it.tryCalCondition(rawTotal) != null && it.tryCalCondition(rawTotal)!! < BigDecimal(0)
                    }
                    if (notEnoughCount > 0) {
                        mBindings.apply {
                            tvCoupon.text =
                                StringUtils.getString(R.string.not_enough)
                            tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                        }
                    } else {
                        mBindings.apply {
                            tvCoupon.text =
                                StringUtils.getString(R.string.no_coupon)
                            tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                        }
                    }
                }
            } else {
                Log.d(TAG, "没有可用优惠券")
                mBindings.apply {
                    tvCoupon.text =
                        StringUtils.getString(R.string.no_coupon)
                    tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                }
            }
        } else {
            // With a coupon chosen, its own discount text is shown in red, or no_coupon in grey
            // when that text is null or blank.
            val discountShow = selectedCoupon.getDiscountShow(rawTotal)
            Log.d(TAG, "已选择优惠券，优惠显示: $discountShow")
            mBindings.apply {
                tvCoupon.text =
                    discountShow ?: StringUtils.getString(R.string.no_coupon)
                tvCoupon.setTextColor(
                    if (discountShow.isNullOrBlank()) {
                        ColorUtils.getColor(R.color.t2_color)
                    } else {
                        ColorUtils.getColor(R.color.red_primary)
                    }
                )
            }
        }

        // 计算原价总额 = 月单价 × 数量
        val rawTotalPrice = rawTotal ?: return
        val finalPrice = getFinalPrice()
        Log.d(TAG, "价格计算: rawTotal=$rawTotalPrice, final=$finalPrice")

        mBindings.apply {
            // tvAmount gets the raw total, while tvTotal and tvPayable get the final price after
            // the coupon and the floor.
            tvAmount.text =
                StringUtils.getString(R.string.format_rmb, rawTotalPrice)
            tvTotal.text =
                StringUtils.getString(R.string.format_rmb, finalPrice ?: "")
            tvPayable.text =
                StringUtils.getString(R.string.format_rmb, finalPrice ?: "")
        }
    }

    /**
     * 计算原始总价 - 单月价格 * 数量
     */
    private fun getRawTotalPrice(): BigDecimal? {
        // 计算原始总价 - 单月价格 * 数量
        return mListAdapter.getSelectedPositionData()
            ?.goodTime?.goodPrice?.toLong()?.let {
                (BigDecimal.valueOf(it) * (mDeviceIds?.let { BigDecimal.valueOf(it.size.toLong()) }!!)).toCloudVMOSBigDecimal()
            }.also {
            // The total is the unit price times the device count, passed through
            // toCloudVMOSBigDecimal. For example, goodPrice 3000 with 2 devices multiplies to 6000
            // before that conversion; no selected price yields null.
            Log.d(TAG, "getRawTotalPrice: $it")
        }
    }

    /**
     * 计算当前订单的最终价格
     */
    fun getFinalPrice(): BigDecimal? {
        // A null raw total makes the final price null too.
        val rawTotal = getRawTotalPrice() ?: return null

        val selectedCoupon = getSelectedCoupon()
        if (selectedCoupon != null) {
            // 如果有选中优惠券，计算折后价格
            val dp = selectedCoupon.calDiscountPrice(rawTotal)
            if (dp != null) {
                val final = rawTotal.subtract(dp)
                Log.d(TAG, "getFinalPrice: raw=$rawTotal, discount=$dp, final=$final")
                // Any result at or below 1 becomes 1.00. For example, raw 30.00 minus a 29.50
                // discount is 0.50, which becomes 1.00, while raw 30.00 minus 10.00 stays 20.00.
                return if (final <= BigDecimal(1)) {
                    Log.d(TAG, "最终价格低于1元，调整为1元")
                    BigDecimal(1).setScale(2)
                } else {
                    final
                }
            }
        }
        // 否则返回原始总价
        return rawTotal
    }

    fun getSelectedCoupon(): CouponItem? {
        // The first flagged item wins; the result is null when there is no list or nothing is
        // flagged.
        return couponListResp?.couponList?.firstOrNull { it.selected }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // Both registrations made in onCreate are undone before the superclass teardown.
        mSub?.unregister()
        mSub = null
        mEventMessageReceiver.unregister()
        super.onDestroy()
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        Log.d(TAG, "onEventMessageReceive: $eventMessage")
        // Every message delivered here becomes WEIXIN_NO, so the status observer calls
        // releaseRenewStock. The subscription made in onCreate names only the WX_PAY_FINISH
        // action.
        mPayContext.payManager.payStatue.postValue(PayStatue.WEIXIN_NO)
    }

    /**
     * 返回主页
     */
    private fun goHome() {
        Log.d(TAG, "goHome: 返回主页")
        // Starts MainActivity on TAB_HOME from the current top activity, not from the popup's own
        // context.
        val topActivity = ActivityUtils.getTopActivity()
        MainActivity.startMainActivityActivity(topActivity, MainActivity.TAB_HOME)
    }

    companion object {
        val TAG = "RenewPayDialog"
    }

    private fun setProtocolText(textView: TextView?) {
        Log.d(TAG, "setProtocolText")
        // LinkMovementMethod lets the ClickableSpan in protocolText receive taps; without it, the
        // link text would not respond.
        textView?.movementMethod = LinkMovementMethod.getInstance()
        textView?.setHintTextColor(ResUtil.getColor(R.color.transparent_color))
        textView?.text = protocolText
    }

    /**
     * 显示协议确认弹窗
     * 用户未同意协议时显示，点击确认后继续支付流程
     */
    private fun showAgreementConfirmDialog() {
        Log.d(TAG, "showAgreementConfirmDialog: 显示协议确认弹窗")
        XPopup.Builder(context)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                AgreementConfirmDialog(context, {
                    Log.d(TAG, "用户同意协议，继续支付流程")
                    // 用户同意协议，勾选协议复选框并继续支付流程
                    mBindings.cbAgreement.isChecked = true
                    startPaymentProcess()
                })
            ).show()
    }

    /**
     * 开始支付流程
     * 1. 验证支付状态
     * 2. 调用支付接口
     */
    private fun startPaymentProcess() {
        Log.d(TAG, "startPaymentProcess: 开始支付流程")
        // verifyStatus gates the whole block, and payment continues only inside its callback.
        mPayContext.payManager.verifyStatus {
            val payPosition = mListAdapter.getSelectedPosition()
            // The item is read at the selected position; a position with no item gives null, and
            // nothing is sent.
            val item = mListAdapter.getItemOrNull(payPosition)
            if (item == null) {
                Log.e(TAG, "startPaymentProcess: item is null")
                return@verifyStatus
            }

            Log.d(
                TAG,
                "支付信息: goodName=$mGoodName, goodId=$mGoodId, payType=$mPayType, position=$payPosition"
            )

            // The click report is fired before the request. mGoodId is converted to text, so a
            // null id is reported as "null".
            Reporter.fire(REvent.ON_CLICK_RENEW_BUY(mGoodName, mGoodId.toString(), mPayType.toString()))

            // 调用支付接口
            lifecycleScope.launch {
                // startPaymentRequest receives this popup and the selected row's item.
                startPaymentRequest(this@RenewPayDialog, item)
            }
        }
    }
}
