package cn.galtator.cloudphone.create.cvm.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.service.vo.isPauseBuy
import cn.galtator.cloudphone.service.vo.isSellOut
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.ClickableSpan
import com.galtator.utils.ex.onPauseBuy
import com.galtator.utils.ex.onPreorder
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.AppContext
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils
import com.britenia.baseview.BaseCompatFragment
import java.math.BigDecimal

// This file is an excerpt of the ComboFragment class. It holds the monthly pricing UI,
// the coupon and payment text, the protocol links and the price helpers.
// Members declared elsewhere in the class that this part uses:
//   private fun currentCouponRequestContext(): CouponRequestContext
//   private fun getSumMoney(): BigDecimal?
//   private fun getSelectedCoupon(): CouponItem?
//   private fun setProtocolText(textView: TextView, text: Spannable)
//   private fun getPreorderText(): Spannable
//   class CouponRequestContext
class ComboFragment: BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    private var couponListResp: PaymentPageCouponListResp? = null
    private var couponListContext: CouponRequestContext? = null
    /**
     * Each text is built once on first use and reused on later updates. Its click span calls back
     * into this fragment.
     */
    private val protocolText: Spannable by lazy { buildProtocolText() }
    private val hourlyProtocolText: Spannable by lazy { buildHourlyProtocolText() }

    private lateinit var mCurrState: CvmStateHolder
    private var mCount = 0


    /**
     * The discount labels start hidden on every call. Only the normal purchase branch can show
     * them again, and only when both prices are known.
     */
    private fun updateMonthlyUI(monthly: GoodTimeWrap.Monthly): Unit = with(mBinding) {
        llAlipay.visible()
        llWeixin.visible()
        llPaymentOptions.visible()
        llOrderDetailHeader.visible()
        llOrderDetail.visible()
        tvRefundNotice.visible()
        llYundou.gone()

        tvPayTitle.visible()
        tvPayTitle.text = "支付方式"
        
        // 设置字体颜色 #252A34
        tvPayTitle.setTextColor(Color.parseColor("#252A34"))
        
        // 设置字体大小 14sp
        tvPayTitle.textSize = 14f
        
        // 设置字体加粗
        tvPayTitle.setTypeface(tvPayTitle.typeface, Typeface.BOLD)
        
        llAmount.visible()
        llCoupon.visible()
        llTotal.visible()

        // This is null when no good time is selected. The payable text is then hidden, and the
        // whole price and protocol block below is skipped.
        val rawTotal = getRawTotalPrice()
        // 主价格
        ViewUtils.setVisible(tvPayable, rawTotal != null)
        // 折前价格
        tvDiscount1.gone()
        // 折扣
        tvDiscount2.gone()

        // ---- 总计 ---
        tvAmount.text = StringUtils.getString(R.string.format_rmb, rawTotal)
        
        // ---- 优惠券区域 ----
        if (getSelectedCoupon() == null) {
            // 如果没有选择优惠券，查找符合条件的优惠券
            val availableResp = couponListResp?.takeIf { couponListContext == currentCouponRequestContext() }
            // 先找推荐优惠券
            val recommend = availableResp?.findCompatibleRecommendedCoupon()
            // 再找可使用的优惠券
            val usable = availableResp?.couponList
                ?.filter { it.isUsableForPurchase(rawTotal, it.isSameCouponAs(recommend)) }
                ?: emptyList()
            
            // This list is empty when no coupon list is loaded, or when the loaded list belongs to
            // a request context other than the current one. A list fetched for an earlier
            // selection therefore never shows coupons as available.
            if (usable.isNotEmpty() ) {
                // 如果有可使用的优惠券
                if (usable.isNotEmpty()) {
                    // 显示有可用优惠券
                    tvCoupon.text = StringUtils.getString(R.string.have_coupon)
                    tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))
                } else {
                    // 找不可用的优惠券
                    val noUsable = couponListResp?.couponList!!.minus(usable.toSet())
                    // 计算不可用的优惠券
                    val unusable = noUsable.count {
                        // 计算优惠券最低消费，用于提示
                        it.tryCalCondition(rawTotal) != null && it.tryCalCondition(rawTotal)!! < BigDecimal(0)
                    }

                    if (unusable > 0) {
                        tvCoupon.text = StringUtils.getString(R.string.not_enough)
                        tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
                    }
                }
            } else {
                // 显示无可用优惠券
                tvCoupon.text = StringUtils.getString(R.string.no_coupon)
                tvCoupon.setTextColor(ColorUtils.getColor(R.color.t2_color))
            }


        } else {
            // 如果已经选择优惠券，显示优惠券折扣
            tvCoupon.text = getSelectedCoupon()?.getDiscountShow(rawTotal)
        }

        // ---- 提示文本价格 ---
        rawTotal?.let { total ->
            if (isPauseBuy(mCurrState.currGoodTimeWrap?.goodTime)) {
                setProtocolText(tvAgree, protocolText)
                tvConfirmBuy.onPauseBuy()
                tvPayable.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: total)
                tvTotal.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: total)
                // Pause-buy takes precedence over sell-out and normal purchase. Returning here
                // leaves both discount labels hidden, as set above.
                return@let
            }

            // A sold-out config switches to preorder. It hides the amount, coupon and total rows
            // and shows the raw total with no coupon applied.
            if (isSellOut(mCurrState.currConfig)) {
                tvConfirmBuy.onPreorder(mCurrState.currConfig?.preOrderEquipmentNumber)
                setProtocolText(tvAgree, getPreorderText())
                tvPayTitle.gone()
                llAmount.gone()
                llCoupon.gone()
                llTotal.gone()
                tvPayable.text = StringUtils.getString(R.string.format_rmb, total)
            } else {
                setProtocolText(tvAgree, protocolText)
                tvConfirmBuy.setText(R.string.pay_immediate)
                tvConfirmBuy.setBackgroundResource(R.drawable.bg_cvm_pay_button)
                
                // 检查是否有选择优惠券
                if(getSelectedCoupon()?.calDiscountPrice(total) != null) {
                    // The red coupon color is set only when the selected coupon gives a discount
                    // on the current total.
                    tvCoupon.setTextColor(ColorUtils.getColor(R.color.red_primary))

                }

                tvPayable.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: "")
                tvTotal.text = StringUtils.getString(R.string.format_rmb, getFinalPrice() ?: "")
                
                // 更新优惠顶部
                val actualPrice = monthly.goodTime.currentPrice?.toBigDecimal()
                val origin = getSumMoney()
                Log.d("ComboFragment", "tvDiscount2: currentPrice=$actualPrice, sumMoney=$origin, mCount=$mCount")
                if (actualPrice != null && origin != null) {
                    val timesFee = actualPrice.toCloudVMOSBigDecimal().multiply(BigDecimal.valueOf(mCount.toLong()))
                    // The saving is the per-unit current price times mCount, minus getSumMoney(),
                    // rounded half-up to two places. For example, 30 × 3 against a sum of 80 gives
                    // 10.00.
                    val div = timesFee.subtract(origin).setScale(2, BigDecimal.ROUND_HALF_UP)
                    Log.d("ComboFragment", "tvDiscount2: discount=$div")
                    tvDiscount2.text = StringUtils.getString(R.string.format_rmb, div)
                    // Both discount labels are shown or hidden together. A zero or negative saving
                    // hides them.
                    tvDiscount1.visibleOrGone(div > BigDecimal.ZERO)
                    tvDiscount2.visibleOrGone(div > BigDecimal.ZERO)
                } else {
                    Log.d("ComboFragment", "tvDiscount2: currentPrice or sumMoney is null, hide discount")
                    tvDiscount1.gone()
                    tvDiscount2.gone()
                }
            }
        }



    }


    private fun buildProtocolText(): Spannable {
        val protocolText = ResUtil.getString(R.string.vmos_vip)
        val subStr = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        // vmos_vip must contain vmos_vip_purchase_agreement. Otherwise indexOf returns -1 and
        // setSpan rejects the negative start.
        val protocolIndex = protocolText.indexOf(subStr)
        return SpannableString.valueOf(protocolText).apply {
            this.setSpan(
                ClickableSpan(
                    ResUtil.getColor(R.color.b1_color),
                    false,
                    ::protocolTextClick
                ),
                protocolIndex,
                protocolIndex + subStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun protocolTextClick(view: View) {
        WebViewActivity.startWebViewActivity(
            AppContext.getContext(),
            StringUtils.getString(R.string.vmos_purchase_agreement),
            "https://agreement.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
        )
    }

    /**
     * 构建计时产品的协议文本
     */
    private fun buildHourlyProtocolText(): Spannable {
        val protocolText = ResUtil.getString(R.string.vmos_vip_purchase_agreement)
        val subStr = "您正在购买Demo云手机的VIP服务，购买前请仔细阅读并同意$protocolText，除法律规定情形外，该商品与服务不支持退款！"
        // The agreement title is interpolated into subStr, so indexOf always finds it here.
        val protocolIndex = subStr.indexOf(protocolText)
        return SpannableString.valueOf(subStr).apply {
            this.setSpan(
                ClickableSpan(
                    ResUtil.getColor(R.color.b1_color),
                    false,
                    ::hourlyProtocolTextClick
                ),
                protocolIndex,
                protocolIndex + protocolText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 计时产品协议点击事件
     */
    private fun hourlyProtocolTextClick(view: View) {
        WebViewActivity.startWebViewActivity(
            AppContext.getContext(),
            StringUtils.getString(R.string.vmos_purchase_agreement),
            "https://agreement.example/agreement/index.html?code=VIP_PURCHASE_AGREEMENT"
        )
    }

    // 获取原始总价（未计算优惠券）
    private fun getRawTotalPrice(): BigDecimal? {
        // The price of mCount units of the current good time, before any coupon.
        return mCurrState.currGoodTimeWrap?.goodTime?.getTotalPrice(mCount.toBigDecimal())
    }

    // 获取最终价格（已计算优惠券）
    private fun getFinalPrice(): BigDecimal? {
        val total = getRawTotalPrice() ?: return null
        // With no selected coupon, or a coupon that yields no discount for this total, the raw
        // total is returned unchanged and the floor is skipped.
        val discount = getSelectedCoupon()?.calDiscountPrice(total)?.let { total.subtract(it) } ?: return total
        // The final price never drops below 1.00. For example, a raw total of 30.00 with a 29.50
        // coupon discount leaves 0.50, so 1.00 is shown. The floor also catches a discount larger
        // than the total.
        return if (discount <= BigDecimal(1)) BigDecimal(1).setScale(2) else discount
    }

    
}
