package cn.galtator.cloudphone.create.cvm.fragment

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.preorder.PreorderConfirmView
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.GetGoodPriceResp
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.ClickableSpan
import com.galtator.utils.gone
import com.galtator.utils.ex.setFirstExecutionPreorder
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import java.math.BigDecimal

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {
    private var couponListContext: CouponRequestContext? = null
    private var couponListResp: PaymentPageCouponListResp? = null
    val mCurrState = CvmStateHolder()
    var mCount: Int = 0
    /**
     * The span text is built once and reused for every later getPreorderText call.
     */
    private val preorderTextDelegate = lazy {
        val agreementPrefix = StringUtils.getString(R.string.preorder_agreement_1)
        val preorderLinkText = StringUtils.getString(R.string.preorder_agreement_2)
        // The link text must occur inside the prefix. Otherwise startIndex is -1 and setSpan
        // throws.
        val startIndex = agreementPrefix.indexOf(preorderLinkText)
        SpannableString.valueOf(agreementPrefix).apply {
            setSpan(
                ClickableSpan(ResUtil.getColor(R.color.b1_color), false) { showPreorderDialog() },
                startIndex,
                startIndex + preorderLinkText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun getSumMoney(): BigDecimal? {
        // Returns null until a goodTime is selected and its price is known. Callers must handle
        // that case.
        val item = mCurrState.currGoodTimeWrap ?: return null
        val goodPrice = item.goodTime.goodPrice
            ?.toLong()
            ?.toBigDecimal()
            ?: return null
        val payPrice = goodPrice.toCloudVMOSBigDecimal().multiply(mCount.toBigDecimal())
        val selectedCoupon = getSelectedCoupon()
        // With no coupon selected, the discount is zero and the full payPrice is charged.
        val couponMoney = selectedCoupon?.calDiscountPrice(payPrice) ?: BigDecimal.ZERO
        val result = payPrice.subtract(couponMoney)
        // With a coupon applied the amount to pay never drops below 1
        val sumMoney = if (selectedCoupon != null && result < BigDecimal.ONE) {
            // The floor is 1.00 at two decimal places. For example, a payPrice of 5.00 with a
            // 10.00 discount gives -5.00, which is raised to 1.00.
            BigDecimal.ONE.setScale(2)
        } else {
            result
        }
        Log.d(
            "ComboFragment",
            "getSumMoney: goodPrice=$goodPrice, mCount=$mCount, payPrice=$payPrice, " +
                "couponId=${selectedCoupon?.couponId}, couponMoney=$couponMoney, result=$result, sumMoney=$sumMoney"
        )
        return sumMoney
    }

    private fun getSelectedCoupon(): CouponItem? {
        // A coupon list fetched for a different request context no longer applies, so no coupon
        // counts as selected.
        if (couponListContext != currentCouponRequestContext()) return null
        val item = couponListResp?.couponList?.firstOrNull { it.selected } ?: return null
        val availableRecommendedCoupon = couponListResp?.findCompatibleRecommendedCoupon()
        val isUsableForCurrentAmount = item.isUsableForPurchase(
            rawTotalPrice = getRawTotalPrice(),
            isRecommended = item.isSameCouponAs(availableRecommendedCoupon)
        )
        if (isUsableForCurrentAmount) {
            return item
        }
        // Clearing the flag means a coupon that no longer fits the current amount stays unselected
        // on later calls.
        item.selected = false
        return null
    }

    private fun setProtocolText(textView: TextView?, spannable: Spannable) {
        textView?.apply {
            // Without LinkMovementMethod, the ClickableSpan never receives taps.
            movementMethod = LinkMovementMethod.getInstance()
            setHintTextColor(ResUtil.getColor(R.color.transparent_color))
            text = spannable
        }
    }

    private fun getPreorderText(): Spannable = preorderTextDelegate.value

    private fun showPreorderDialog() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asCustom(PreorderConfirmView(requireContext()) {
                setFirstExecutionPreorder()
            })
            .show()
    }

    suspend fun fetchGoodPrice(item: GoodTimeWrap) {
        val resp = httpCall2(useSuspend = false) {
            fetchGoodPriceResp(item, this@ComboFragment)
        }
        // The selection may have changed while the request ran; a stale price is dropped
        val currGoodTimeWrap = mCurrState.currGoodTimeWrap
        val currentGoodTimeId = currGoodTimeWrap?.goodTime?.id
        if (currentGoodTimeId != item.goodTime.id) {
            Log.d("ComboFragment", "fetchGoodPrice: goodTimeId=${item.goodTime.id} 已过期，当前为 ${currGoodTimeWrap?.goodTime?.id}，丢弃结果")
            return
        }
        if (resp.isOk()) {
            // Null data leaves goodPrice null, so getSumMoney then returns null.
            item.goodTime.goodPrice = (resp.data as GetGoodPriceResp?)?.goodPrice
            refreshPayUI(item)
        } else {
            // On failure, every amount shows a "--" placeholder and both discount rows are hidden.
            mBinding.tvAmount.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvTotal.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvPayable.text = StringUtils.getString(R.string.format_rmb, "--")
            mBinding.tvDiscount1.gone()
            mBinding.tvDiscount2.gone()
        }
    }
}
