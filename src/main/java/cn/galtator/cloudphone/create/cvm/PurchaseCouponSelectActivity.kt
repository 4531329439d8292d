/*
 * Shows a screen where the user picks at most one coupon for a purchase, with the supplied coupons
 * split into a usable tab and an unavailable tab. A caller goes through start, which stores a
 * Request in a shared map under a new id and passes only that id in the intent. setUp then looks
 * the request up by that id. Tapping a usable coupon toggles it as the single selection and
 * refreshes the discount summary. Confirming removes the request and hands the selection to
 * onConfirmed, while any other finish removes it without calling back.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.galtator.cloudphone.mine.coupon.CouponAdapter
import cn.galtator.cloudphone.service.vo.CouponItem
import com.google.android.material.tabs.TabLayout
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.ActivityPurchaseCouponSelectBinding
import com.britenia.baseview.BaseCompatActivity
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicLong

class PurchaseCouponSelectActivity : BaseCompatActivity<ActivityPurchaseCouponSelectBinding>() {
    /**
     * Holds what the caller gave to start; the coupon fields hold the results of copy() on the
     * caller's items, and the selected and enable flags are set on those.
     */
    private data class Request(
        val state: CvmStateHolder,
        val coupons: List<CouponItem>,
        val rawTotalPrice: BigDecimal?,
        val legacyRecommendedCoupon: CouponItem?,
        val onConfirmed: (CouponItem?) -> Unit,
    )

    private val couponAdapter by lazy {
        CouponAdapter().apply { setSelectionDrawableRes(R.drawable.selector_purchase_selected) }
    }
    private var draftCoupons: List<CouponItem> = emptyList()
    private var usableCoupons: List<CouponItem> = emptyList()
    private var unavailableCoupons: List<CouponItem> = emptyList()
    /**
     * Stays -1 when the intent has no id; ids from start begin at 1, so -1 finds no request.
     */
    private var requestId: Long = -1L
    private var request: Request? = null
    /**
     * Set only by the confirm button, so finish knows the request was already removed and its
     * callback already run.
     */
    private var confirmed: Boolean = false

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityPurchaseCouponSelectBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        requestId = intent.getLongExtra(EXTRA_REQUEST_ID, -1L)
        // takeRequest only reads the entry; it stays in the map until confirm or finish removes
        // it.
        request = takeRequest(requestId)
        if (request == null) {
            finishWithoutTransition()
            return
        }
        mBinding.ivBack.click { finish() }
        mBinding.rvCoupons.adapter = couponAdapter
        mBinding.btnConfirm.click {
            confirmed = true
            // removeRequest returns null if the entry is already gone, so onConfirmed runs at most
            // once per id.
            removeRequest(requestId)?.onConfirmed?.invoke(selectedCoupon())
            finish()
        }
        couponAdapter.setItemListener { holder, item ->
            holder.binding.root.click {
                // Coupons in the unavailable list have enable false, so taps on them do nothing.
                if (!item.enable) return@click
                // The new state is read before every flag is cleared, so tapping the selected
                // coupon deselects it and tapping another moves the single selection there.
                val nextSelected = !item.selected
                draftCoupons.forEach { it.selected = false }
                item.selected = nextSelected
                couponAdapter.notifyDataSetChanged()
                updateConfirmSummary()
            }
        }
        setupCoupons()
    }

    private fun setupCoupons() {
        val request = request ?: return
        val coupons = request.coupons
        // Coupons whose couponType equals the DoubleTime value are left out of both tabs.
        draftCoupons = coupons.filter { it.couponType != CouponItem.Filter.DoubleTime.value }
        usableCoupons = draftCoupons.filter { coupon ->
            coupon.isUsableForPurchase(
                request.rawTotalPrice,
                coupon.isSameCouponAs(request.legacyRecommendedCoupon)
            )
        }.onEach { it.enable = true }
        // Everything not usable is disabled and deselected here, so selectedCoupon can only return
        // a coupon from the usable tab.
        unavailableCoupons = (draftCoupons - usableCoupons).onEach {
            it.enable = false
            it.selected = false
        }
        couponAdapter.setUnavailableReasonProvider(::getUnavailableReason)

        mBinding.tab.getTabAt(0)?.text = "可用优惠券(${usableCoupons.size})"
        mBinding.tab.getTabAt(1)?.text = "不可用优惠券(${unavailableCoupons.size})"
        mBinding.tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showTab(tab?.position ?: 0)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                showTab(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        })
        // select() may not fire onTabSelected when tab 0 is already selected, so showTab(0) is
        // also called directly.
        mBinding.tab.getTabAt(0)?.select()
        showTab(0)
        updateConfirmSummary()
    }

    private fun showTab(position: Int) {
        val showUnavailable = position == 1
        couponAdapter.setUnavailableStyle(showUnavailable)
        val list = if (showUnavailable) unavailableCoupons else usableCoupons
        couponAdapter.setNewInstance(list.toMutableList())
        // An empty list hides the RecyclerView and shows the empty state instead.
        mBinding.rvCoupons.isVisible = couponAdapter.itemCount > 0
        mBinding.emptyState.isVisible = couponAdapter.itemCount == 0
    }

    private fun updateConfirmSummary() {
        val selectedCoupon = selectedCoupon()
        // A null selection, a null result or any exception from calDiscountPrice gives zero, and
        // max clamps a negative discount to zero. For example, a computed discount of 12.50 is
        // shown as "12.5".
        val discount = runCatching { selectedCoupon?.calDiscountPrice(request?.rawTotalPrice) }.getOrNull()
            ?: BigDecimal.ZERO
        val safeDiscount = discount.max(BigDecimal.ZERO)
        mBinding.tvSelectedSummary.text = getString(R.string.coupon_selected_summary, if (selectedCoupon != null) 1 else 0)
        mBinding.tvDiscountAmount.text = getString(
            R.string.coupon_confirm_discount_amount,
            safeDiscount.stripTrailingZeros().toPlainString()
        )
    }

    /**
     * A coupon counts only when it is both selected and enabled.
     */
    private fun selectedCoupon(): CouponItem? = draftCoupons.find { it.selected && it.enable }

    private fun getUnavailableReason(coupon: CouponItem): String {
        val request = request ?: return getString(R.string.coupon_unavailable_generic)
        // A usable value of null or false gives the out-of-scope reason, unless the coupon matches
        // the legacy recommended one.
        if (coupon.usable != true && !coupon.isSameCouponAs(request.legacyRecommendedCoupon)) {
            return getString(R.string.coupon_unavailable_out_of_scope)
        }
        val conditionGap = coupon.tryCalCondition(request.rawTotalPrice)
        // Only FullOff coupons with a negative gap show the shortfall. A gap of -20.50 becomes
        // "20.5" after abs and stripTrailingZeros.
        return if (coupon.couponType == CouponItem.Filter.FullOff.value && conditionGap != null && conditionGap < BigDecimal.ZERO) {
            getString(
                R.string.coupon_unavailable_threshold_gap,
                conditionGap.abs().stripTrailingZeros().toPlainString()
            )
        } else {
            getString(R.string.coupon_unavailable_generic)
        }
    }

    override fun finish() {
        // A back or close without confirming drops the request here, so onConfirmed is never
        // called.
        if (!confirmed) removeRequest(requestId)
        super.finish()
        applyPurchasePageExitTransition()
    }

    /**
     * Used when no request was found; it closes the screen with no animation and has no request to
     * remove.
     */
    private fun finishWithoutTransition() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val EXTRA_REQUEST_ID = "extra_request_id"
        /**
         * incrementAndGet means the first id handed out is 1.
         */
        private val nextRequestId = AtomicLong(0)
        /**
         * Process-wide map shared by every instance; each read and write locks on the map itself.
         */
        private val requests = mutableMapOf<Long, Request>()

        private fun takeRequest(requestId: Long): Request? = synchronized(requests) {
            requests[requestId]
        }

        private fun removeRequest(requestId: Long): Request? = synchronized(requests) {
            requests.remove(requestId)
        }

        fun start(
            activity: Activity,
            state: CvmStateHolder,
            coupons: List<CouponItem>?,
            rawTotalPrice: BigDecimal?,
            legacyRecommendedCoupon: CouponItem? = null,
            onConfirmed: (CouponItem?) -> Unit,
        ) {
            // The request is stored before startActivity, so the new activity can find it in
            // setUp.
            val requestId = nextRequestId.incrementAndGet()
            synchronized(requests) {
                requests[requestId] = Request(
                    state = state,
                    coupons = coupons.orEmpty().map { it.copy() },
                    rawTotalPrice = rawTotalPrice,
                    legacyRecommendedCoupon = legacyRecommendedCoupon?.copy(),
                    onConfirmed = onConfirmed,
                )
            }
            activity.startActivity(
                Intent(activity, PurchaseCouponSelectActivity::class.java)
                    .putExtra(EXTRA_REQUEST_ID, requestId)
            )
            activity.applyPurchasePageEnterTransition()
        }
    }
}
