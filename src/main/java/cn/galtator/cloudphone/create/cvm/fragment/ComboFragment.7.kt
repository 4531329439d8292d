package cn.galtator.cloudphone.create.cvm.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.service.vo.isPauseBuy
import cn.galtator.cloudphone.service.vo.isSellOut
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visible
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.DialogCvmOrderConfirmationBinding
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.user.UserManager
import com.galtator.utils.gone
import com.galtator.utils.ex.onPauseBuy
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ViewUtils
import com.britenia.baseview.BaseCompatFragment
import java.math.BigDecimal
import java.text.DecimalFormat

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(),
    IEventMessageReceiver {
    private var couponListResp: PaymentPageCouponListResp? = null
    private var couponRequestSerial: Long = 0L
    private var couponListContext: CouponRequestContext? = null
    private lateinit var mCurrState: CvmStateHolder
    private var mCount: Int = 0

    // Moves the order body into the bottom sheet while it is shown and puts it back on dismiss.
    private fun showOrderConfirmationDialog() {
        val llBody = mBinding.llBody
        // Without a parent there is nowhere to restore the body, so no dialog is shown.
        val contentParent = llBody.parent as? ViewGroup ?: return
        // Index and params are captured before removal so the body returns to the same slot with
        // its original layout.
        val originalIndex = contentParent.indexOfChild(llBody)
        val originalLayoutParams = llBody.layoutParams
        val dialogBinding = DialogCvmOrderConfirmationBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(requireContext(), R.style.PurchaseOrderBottomSheetDialog)
        var restored = false

        fun restoreOrderContent() {
            // Both dismissal and any later call route here, so the guard keeps the view from being
            // moved back twice.
            if (restored) return
            restored = true
            (llBody.parent as? ViewGroup)?.removeView(llBody)
            contentParent.addView(llBody, originalIndex, originalLayoutParams)
            llBody.visibility = View.GONE
        }

        contentParent.removeView(llBody)
        dialogBinding.orderContentContainer.addView(
            llBody,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        llBody.visibility = View.VISIBLE

        dialog.setContentView(dialogBinding.root)
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // Sheet height is 88% of the screen, e.g. 2000 px gives 1760 px.
            bottomSheet.layoutParams.height = (resources.displayMetrics.heightPixels * 0.88f).toInt()
            BottomSheetBehavior.from(bottomSheet).apply {
                // With skipCollapsed, dragging down dismisses the sheet instead of leaving it half
                // open.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.setOnDismissListener {
            restoreOrderContent()
        }
        dialogBinding.tvClose.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvConfirmOrder.click(3000L) {
            // Dismiss first so the body is back in the fragment before payment continues.
            dialog.dismiss()
            continueOrderPayment()
        }
        dialog.show()
    }

    private fun continueOrderPayment() {
        val selectedGood = goodMonthAdapter.getItemOrNull(goodMonthAdapter.selectIndex) ?: return
        val isVmosProvider = selectedGood.serviceProviderType == null || selectedGood.serviceProviderType == 0
        val isIosGoodName = selectedGood.goodName?.contains("IOS", ignoreCase = true) == true
        // Buys unless the provider type is 2, or the provider is null/0 and the name contains
        // "IOS".
        if ((selectedGood.serviceProviderType != 2) && !(isVmosProvider && isIosGoodName)) {
            performBuy()
        } else {
            showIosNotSupportDialog(selectedGood.goodName)
        }
    }

    private fun refreshPayUI(currGoodTimeWrap: GoodTimeWrap) {
        if (currGoodTimeWrap is GoodTimeWrap.Hourly) {
            updateHourlyUI(currGoodTimeWrap)
        } else if (currGoodTimeWrap is GoodTimeWrap.Monthly) {
            updateMonthlyUI(currGoodTimeWrap)
        }
    }

    private suspend fun fetchCoupon(goodTimeWrap: GoodTimeWrap?) {
        val requestContext = currentCouponRequestContext()
        // The serial and the cleared coupon state are set before the request, so a response that
        // arrives out of order is dropped and the UI is never priced with coupons from an earlier
        // selection.
        val requestSerial = ++couponRequestSerial
        couponListResp = null
        couponListContext = null
        // Redraw once with no coupon data so no outdated discount stays on screen while the
        // request is in flight.
        mCurrState.currGoodTimeWrap?.let(::refreshPayUI)
        val response = httpCall2 { couponResponse(requestContext) }
        // Drop responses superseded by a newer request or a changed selection.
        if (requestSerial != couponRequestSerial || requestContext != currentCouponRequestContext()) {
            Log.d("ComboFragment", "fetchCoupon: 丢弃过期响应 request=$requestContext")
            return
        }
        couponListResp = response.data
        // The context is kept only for a good response, so a failed call never marks the coupon
        // list as matching the current selection.
        couponListContext = requestContext.takeIf { !response.isBad() }
        // Each new list starts with no coupon selected, whatever the server sent.
        couponListResp?.couponList?.forEach {
            it.selected = false
        }
        mCurrState.currGoodTimeWrap?.let(::refreshPayUI)
    }

    private fun currentCouponRequestContext(): CouponRequestContext {
        val businessType = if (mBinding.llYundou.isSelected) {
            CouponItem.Business.BuyBean.value
        } else {
            CouponItem.Business.BuyCVM.value
        }
        return CouponRequestContext(
            mCurrState.currGoodId,
            mCurrState.currConfig?.configId,
            mCurrState.currGoodTimeWrap?.goodTime?.id,
            mCount,
            businessType
        )
    }

    private fun updateHourlyUI(hourly: GoodTimeWrap.Hourly) {
        var goodPrice: BigDecimal? = null
        with(mBinding) {
            llAlipay.gone()
            llWeixin.gone()
            llYundou.visible()
            llPaymentOptions.gone()
            llOrderDetailHeader.gone()
            llOrderDetail.gone()
            tvRefundNotice.gone()
            llBody.visible()

            tvPayTitle.visible()
            tvPayTitle.text = "云豆余额"
            tvPayTitle.setTextColor(Color.parseColor("#666666"))
            tvPayTitle.textSize = 12f
            tvPayTitle.setTypeface(tvPayTitle.typeface, android.graphics.Typeface.NORMAL)

            llAmount.gone()
            llCoupon.gone()
            llTotal.gone()
            // This also switches currentCouponRequestContext to the BuyCVM business type.
            llYundou.isSelected=false
            tvDiscount1.gone()
            tvDiscount2.gone()
            val balance = UserManager.userInfo?.accountBalance?.toString()?.toBigDecimalOrNull()
            tvYundouBalance.text = if (balance == null) {
                "- 豆"
            } else {
                // For example, 12345.678 is shown as "12,345.68 豆".
                DecimalFormat("#,##0.##").format(balance) + " 豆"
            }
            tvGoCharge.text = "去充值"
            hourly.goodTime.goodPrice?.let {
                // Unit price times count, e.g. 1.5 × 3 = 4.5.
                goodPrice = it.toBigDecimal().multiply(mCount.toBigDecimal())
            }
            ViewUtils.setVisible(tvPayable, goodPrice != null)
            goodPrice?.let {
                // 4.50 shows as "4.5" and 10.00 as "10"; toPlainString keeps the result out of
                // exponent form.
                tvPayable.text = it.stripTrailingZeros().toPlainString() + "豆"
            }
            // A paused good takes precedence over sold-out stock.
            if ((mCurrState.currGoodTimeWrap?.goodTime).isPauseBuy()) {
                tvConfirmBuy.onPauseBuy()
            } else if (mCurrState.currConfig.isSellOut()) {
                tvConfirmBuy.isEnabled = false
                tvConfirmBuy.text = StringUtils.getString(R.string.insufficient_inventory)
                tvConfirmBuy.setBackgroundResource(R.drawable.shape_rect_solid_c46_e6e9f2)
            } else {
                tvConfirmBuy.setText(R.string.pay_immediate)
                tvConfirmBuy.setBackgroundResource(R.drawable.bg_cvm_pay_button)
            }
            setProtocolText(tvAgree, getHourlyProtocolText())
        }
    }

}
