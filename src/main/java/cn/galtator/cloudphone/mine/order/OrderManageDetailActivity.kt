/*
 * Shows the detail screen for one order: it takes an OrderManageItem from the launching Intent,
 * fills the summary and detail views, and shows repay and cancel buttons. The order is fetched
 * again from the order list endpoint on every resume and whenever the expiry observer asks. The
 * shown item is replaced only when the response is ok and contains the same orderId. The buttons
 * stay hidden until such a refresh succeeds, because their visibility depends on freshState.
 * OrderManageActionController and OrderManageExpiryObserver call back into bindActions and
 * refreshOrder, so both methods check that actions is initialized.
 */
package cn.galtator.cloudphone.mine.order

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.OrderManageItem
import cn.galtator.cloudphone.service.vo.OrderManageListReq
import cn.galtator.cloudphone.service.vo.OrderManagePageResp
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.databinding.ActivityOrderManageDetailBinding
import com.galtator.utils.ExpiredTimerUtils
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OrderManageDetailActivity : BaseCompatActivity<ActivityOrderManageDetailBinding>() {

    private var orderItem: OrderManageItem? = null
    /**
     * True only after the latest refresh returned a matching order. It is cleared at the start of
     * every refresh, so repay and cancel are never offered on unconfirmed data.
     */
    private var freshState = false
    private lateinit var actions: OrderManageActionController
    /**
     * Holds the most recent refresh coroutine. A new refresh cancels it, and the expiry observer
     * skips refreshing while it is still active.
     */
    private var refreshJob: Job? = null

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityOrderManageDetailBinding {
        return ActivityOrderManageDetailBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        // If the extra is missing or of another type, the screen closes before any listener
        // exists, and actions stays uninitialized.
        orderItem = getOrderItem()
        if (orderItem == null) {
            finish()
            return
        }
        actions = OrderManageActionController(
            activity = this,
            onStateChanged = ::bindActions,
            refresh = ::refreshOrder
        )
        // The items lambda reads orderItem on each call, so the observer always sees the latest
        // refreshed order rather than the one from setup.
        OrderManageExpiryObserver(
            owner = this,
            items = { listOfNotNull(orderItem) },
            render = ::bindActions,
            refresh = {
                if (refreshJob?.isActive != true) {
                    refreshOrder()
                }
            }
        )

        mBinding.btnOrderRepay.setOnClickListener {
            orderItem?.let(actions::repay)
        }
        mBinding.btnOrderCancel.setOnClickListener {
            orderItem?.let(actions::cancel)
        }
        mBinding.tvTitle.text = getString(R.string.order_detail)
        mBinding.ivBack.setOnClickListener { finish() }
        mBinding.btnContactCustomer.setOnClickListener { VmosHelper.startCustomerActivity(this@OrderManageDetailActivity) }
        // Safe to assert here, since the null case returned above. The first render uses the
        // Intent data, with buttons hidden until the onResume refresh confirms it.
        bindOrderInfo(orderItem!!)
    }

    private fun bindOrderInfo(item: OrderManageItem) {
        // For example, "V2 · Phone" yields version "V2" and model "Phone".
        val (versionText, modelText) = parseVersionAndModel(item.orderContentTitle)

        mBinding.tvSummaryType.text = normalize(item.orderTypeText, "--")
        mBinding.tvSummaryStatus.text = item.displayOrderStatus(getString(R.string.order_payment_expired))
        mBinding.tvSummaryAmount.text = formatAmount(item.amountText)
        mBinding.tvSummaryOrderTime.text = getString(R.string.order_field_order_time_with_value, normalize(item.orderTime, "--"))

        mBinding.tvValueModel.text = normalize(modelText, "--")
        mBinding.tvValueVersion.text = normalize(versionText, "--")
        mBinding.tvValueDuration.text = normalize(item.durationText, "--")
        mBinding.tvValueCount.text = normalize(item.orderContentSub, "--")
        mBinding.tvValueUnit.text = normalize(item.unitPriceText, "--")
        mBinding.tvValueTotal.text = normalize(item.amountText, "--")
        mBinding.tvValueOrderId.text = normalize(item.orderId, "--")
        mBinding.tvValuePayType.text = normalize(item.payTypeText, "--")
        mBinding.tvValuePayTime.text = normalize(item.payTime, "--")
        // The remark is always shown as "--".
        mBinding.tvValueRemark.text = "--"
        // Runs last so the status styling and buttons follow the item that was just bound.
        bindActions()
    }

    override fun onResume() {
        super.onResume()
        // Also fires on the first show, so the Intent copy is replaced by server data right away.
        // It is skipped when setUp finished early.
        if (this::actions.isInitialized) {
            refreshOrder()
        }
    }

    private fun bindActions() {
        // Returns quietly when there is no order or when setUp has not built the controller yet,
        // because the controller and observer may call in at any time.
        val item = orderItem ?: return
        if (!this::actions.isInitialized) return
        mBinding.tvSummaryStatus.text = item.displayOrderStatus(getString(R.string.order_payment_expired))
        val paymentExpired = item.isPaymentExpired()
        // Expired or status 4 orders are shown greyed out
        val statusIgnored = paymentExpired || item.orderStatus == 4
        mBinding.tvSummaryStatus.setTextColor(Color.parseColor(if (statusIgnored) "#777777" else "#1EBC75"))
        mBinding.tvSummaryStatus.backgroundTintList =
            if (statusIgnored) ColorStateList.valueOf(Color.parseColor("#F2F3F5")) else null
        // An order that the controller has already canceled keeps both buttons hidden, even if the
        // item's own state still allows these actions.
        val canceled = actions.wasCanceled(item)
        val repayVisible = freshState && item.canRepayOrder() && !canceled
        val cancelVisible = freshState && item.canCancelOrder() && !canceled
        mBinding.btnOrderRepay.isVisible = repayVisible
        mBinding.btnOrderCancel.isVisible = cancelVisible
        // While the controller is busy, both buttons stay visible but are disabled and dimmed to
        // 0.55 alpha.
        mBinding.btnOrderRepay.isEnabled = !actions.busy
        mBinding.btnOrderCancel.isEnabled = !actions.busy
        mBinding.btnOrderRepay.alpha = if (actions.busy) 0.55f else 1f
        mBinding.btnOrderCancel.alpha = if (actions.busy) 0.55f else 1f
    }

    private fun refreshOrder() {
        val current = orderItem ?: return
        val orderId = current.orderId ?: return
        // Cancelling the old job first means a slower earlier response cannot overwrite a newer
        // one.
        refreshJob?.cancel()
        freshState = false
        // Rebinding now hides the buttons for as long as the request is in flight.
        bindActions()
        refreshJob = lifecycleScope.launch {
            // Server time is synced before the order request is made.
            ExpiredTimerUtils.syncServerTime()
            val res = vmosHttpRequest<BaseResponseV2<OrderManagePageResp>> {
                setApiServer {
                    ServiceManager.retrofit.getOrderManageList(
                        OrderManageListReq(
                            pageSize = 10,
                            orderId = orderId
                        )
                    )
                }
            }
            // The list may contain other orders, so only an entry with the same orderId is
            // accepted.
            val fresh = res?.data?.list?.firstOrNull { it.orderId == orderId }
            if (res?.isOk() == true && fresh != null) {
                freshState = true
                orderItem = fresh
                bindOrderInfo(fresh)
            } else {
                // On failure the previous item stays shown and freshState stays false, so the
                // buttons remain hidden. The server message is used if it is not blank, otherwise
                // a fallback string.
                ToastUtils.showShort(res?.msg?.takeIf { it.isNotBlank() } ?: getString(R.string.order_repay_unavailable))
            }
        }
    }

    /**
     * With "·" the first and last parts are used, e.g. "A · B · C" gives ("A", "C"). With "-" the
     * first and second are used, e.g. "A-B-C" gives ("A", "B"). With neither, the whole title
     * becomes the version.
     */
    private fun parseVersionAndModel(title: String?): Pair<String?, String?> {
        val trimmed = title?.trim().orEmpty()
        if (trimmed.isBlank()) return null to null

        return when {
            "·" in trimmed -> {
                val parts = trimmed.split("·").map { it.trim() }.filter { it.isNotEmpty() }
                parts.firstOrNull() to parts.lastOrNull()
            }
            "-" in trimmed -> {
                val parts = trimmed.split("-").map { it.trim() }.filter { it.isNotEmpty() }
                parts.firstOrNull() to parts.getOrNull(1)
            }
            else -> trimmed to null
        }
    }

    private fun formatAmount(amount: String?): CharSequence {
        val text = normalize(amount, "--")
        // Text that is only "¥", or that has no ¥ prefix, is returned unstyled.
        if (!text.startsWith("¥") || text.length <= 1) return text

        return SpannableStringBuilder(text).apply {
            // For "¥12.50", the symbol is drawn at 14dp and "12.50" at 32dp, since the true flag
            // makes the sizes density-independent.
            setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(32, true), 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun normalize(value: String?, fallback: String): String {
        // Blank or whitespace-only values become the fallback, and "  x " becomes "x".
        return value?.trim().takeUnless { it.isNullOrEmpty() } ?: fallback
    }

    @Suppress("DEPRECATION")
    private fun getOrderItem(): OrderManageItem? {
        // On API 33 and above the typed overload is used. Below that, the as? cast returns null on
        // a type mismatch, so setUp then finishes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_ORDER_ITEM, OrderManageItem::class.java)
        } else {
            intent.getSerializableExtra(EXTRA_ORDER_ITEM) as? OrderManageItem
        }
    }

    companion object {
        private const val EXTRA_ORDER_ITEM = "extra_order_item"

        /**
         * Passes the item through the Intent as a Serializable extra, which getOrderItem reads
         * back.
         */
        fun start(context: Context, item: OrderManageItem) {
            val intent = Intent(context, OrderManageDetailActivity::class.java)
                .putExtra(EXTRA_ORDER_ITEM, item)
            context.startActivity(intent)
        }
    }
}
