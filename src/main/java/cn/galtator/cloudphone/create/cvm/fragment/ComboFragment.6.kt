package cn.galtator.cloudphone.create.cvm.fragment

import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.PurchaseCouponSelectActivity
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.pay.PayType
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.enableAll
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {
    companion object

    private var couponListContext: CouponRequestContext? = null

    private var mNonCustomizedJob: Job? = null
    private var mMaxBuyCountJob: Job? = null

    val mCurrState: CvmStateHolder = CvmStateHolder()

    var mCount: Int = 1

    private var couponListResp: PaymentPageCouponListResp? = null

    private fun nonCustomized(goodTimeWrap: GoodTimeWrap) {
        // Cancel any earlier lookup so a slow response for a previous selection cannot overwrite
        // the UI for the current one.
        mNonCustomizedJob?.cancel()
        mNonCustomizedJob = lifecycleScope.launch {
            val good = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) as CloudGood?

            val maxBuyCount = when (goodTimeWrap) {
                is GoodTimeWrap.Monthly -> {
                    Reporter.fire(
                        REvent.ON_CLICK_CREATE_GOOD_CHOOSE(good?.goodName, mCurrState.currConfig?.configName, goodTimeWrap.goodTime.showContent)
                    )
                    SystemConfigEnum.buy_cloud_goods_times::class.java.simpleName
                }

                is GoodTimeWrap.Hourly -> {
                    Reporter.fire(
                        REvent.ON_CLICK_CREATE_GOOD_CHOOSE(good?.goodName, mCurrState.currConfig?.configName, goodTimeWrap.goodTime.showContent)
                    )
                    SystemConfigEnum.buy_cloud_goods_hourly_times::class.java.simpleName
                }

                else -> null
            }?.let {
                val resp = httpCall2(false) { nonCustomizedResp(it) } as BaseResponseV2<GetSystemConfigResp?>
                // A missing or non-numeric config value falls back to 10, so "abc" gives a limit
                // of 10. Other wrap types yield null and skip the limit update.
                resp.data?.configValue?.toIntOrNull() ?: 10
            }

            maxBuyCount?.let {
                updateMaxBuyCountUI(it, goodTimeWrap)
                // The count is reset to 1 only after the new listener and limits are set.
                mBinding.numberEditor.number =  1
            }
            refreshPayUI(goodTimeWrap)
            setupOther(goodTimeWrap)
            fetchCoupon(goodTimeWrap)
        }
    }

    private fun updateMaxBuyCountUI(maxBuyCountOneTime: Int, goodTimeWrap: GoodTimeWrap) {
        // The old listener holds the previous limit and wrap, so it is dropped before the new one
        // is installed.
        mBinding.numberEditor.numberChangeListener = null
        mBinding.numberEditor.numberChangeListener = { currNum: String ->
            currNum.toIntOrNull().let {
                // Non-numeric input counts as 0.
                mCount = it ?: 0
                // Going over the limit only shows a toast. mCount still keeps the over-limit
                // value.
                if (mCount > maxBuyCountOneTime) {
                    ToastUtils.showShort(StringUtils.getString(R.string.max_create_vm_tips, maxBuyCountOneTime))
                }else {
                    if (goodTimeWrap is GoodTimeWrap.Monthly) {
                        //月卡 优惠券 数量改变时
                        couponListResp?.couponList?.forEach { it.selected = false }
                        lifecycleScope.launch { this@ComboFragment.monthlyCouponUpdate(goodTimeWrap)  }
                    } else {
                        //小时 优惠券 数量改变
                        refreshPayUI(goodTimeWrap)
                    }
                }
            }
        }
        if (goodTimeWrap is GoodTimeWrap.Monthly && goodTimeWrap.goodTime.whetherFirstPurchase == true) {
            mMaxBuyCountJob?.cancel()
            mMaxBuyCountJob =  lifecycleScope.launch {
                val resp = httpCall2 { maxBuyCountResp() } as BaseResponseV2<GetSystemConfigResp?>
                // With no usable value, first purchase allows only 1.
                val totalMaxCount = resp.data?.configValue?.toIntOrNull() ?: 1
                mBinding.numberEditor.number =  1
                // This runs after the limit set at the end of this method, so once the response
                // arrives it replaces the per-order limit.
                mBinding.numberEditor.maxNumber = totalMaxCount
                mBinding.tvMaxCount.text = requireActivity().getString(R.string.max_create_vm_tips, totalMaxCount)
            }
        }else {
            mBinding.numberEditor.enableAll()
            mBinding.tvMaxCount.text = requireActivity().getString(R.string.max_create_vm_tips, maxBuyCountOneTime)
        }

        mBinding.numberEditor.minNumber = 1
        mBinding.numberEditor.maxNumber = maxBuyCountOneTime
    }

    var mPayType: PayType? = null

    private fun setupOther(goodTimeWrap: GoodTimeWrap) {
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

        mBinding.llYundou.setOnClickListener {
            mBinding.ivYundou.isSelected = true
        }
        mBinding.tvGoCharge.click {
            MyBeansActivity.startMyBeansActivity(requireActivity())
        }

        // Alipay is selected by default. This must come after its listener is set.
        mBinding.llAlipay.performClick()
        mBinding.llCoupon.click {
            // A cached coupon list is only reused if it was fetched for the current request
            // context. Otherwise the picker gets null.
            val validResp = couponListResp?.takeIf { couponListContext == currentCouponRequestContext() }
            // Copies are passed so the picker does not change the cached selection flags.
            val availableCoupons = validResp?.couponList?.map { it.copy() }
            val basePrice = mCurrState.currGoodTimeWrap?.goodTime?.getTotalPrice(mCount.toBigDecimal())
            PurchaseCouponSelectActivity.start(
                requireActivity(),
                mCurrState,
                availableCoupons,
                basePrice,
                validResp?.findCompatibleRecommendedCoupon(),
            ) { coupon ->
                if (coupon == null) {
                    couponListResp?.couponList?.forEach { it.selected = false }
                } else {
                    val list = couponListResp?.couponList
                    // Coupons are matched by id. If none matches, every coupon ends up deselected.
                    list?.firstOrNull { it.id == coupon.id }.also {
                        it?.selected = true
                        val last = list?.minus(it)
                        last?.forEach {
                            it?.selected = false
                        }
                    }
                }

                refreshPayUI(goodTimeWrap)
            }
        }

        // Taps within 3000 ms are ignored to avoid duplicate orders. Hourly orders pay at once,
        // while monthly ones go through a confirmation dialog.
        mBinding.tvConfirmBuy.click (3000L) {
            if (goodTimeWrap is GoodTimeWrap.Hourly) {
                continueOrderPayment()
            } else {
                showOrderConfirmationDialog()
            }
        }

        observeHourlyPayStatue()
        observeMonthlyPayStatue()
    }

}
