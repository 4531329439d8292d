/*
 * Binds each order row to its layout: title, status text, a combined duration and content tag, and
 * amount. Repay and cancel buttons appear only when the item allows that action and the shared
 * action controller has not recorded the row as canceled. Both buttons are disabled while the
 * controller reports busy, and their taps reach the adapter's child-click listener rather than the
 * row click.
 */
package cn.galtator.cloudphone.mine.order

import cn.galtator.cloudphone.service.vo.OrderManageItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

internal class OrderManageAdapter : BaseQuickAdapter<OrderManageItem, BaseViewHolder>(R.layout.item_order_manage) {
    internal var actions: OrderManageActionController? = null

    init {
        // Without this registration, taps on these two buttons would not be delivered to the
        // child-click listener.
        addChildClickViewIds(R.id.btn_order_repay, R.id.btn_order_cancel)
    }

    override fun convert(holder: BaseViewHolder, item: OrderManageItem) {
        holder.setText(R.id.tv_order_title, item.orderContentTitle.normalizeText())
        holder.setText(R.id.tv_order_status, item.displayOrderStatus(context.getString(R.string.order_payment_expired)))
        holder.setText(R.id.tv_order_duration, item.buildTagText())
        holder.setText(R.id.tv_order_amount, item.amountText)

        // A null controller counts as not canceled and not busy, so rows fall back to the item's
        // own flags.
        val rowWasCanceled = actions?.wasCanceled(item) == true
        val showRepay = item.canRepayOrder() && rowWasCanceled.not()
        val showCancel = item.canCancelOrder() && rowWasCanceled.not()
        // The whole action bar is hidden only when neither button shows, so rows without actions
        // leave no empty space.
        holder.setGone(R.id.layout_order_actions, showRepay.not() && showCancel.not())
        holder.setGone(R.id.btn_order_repay, showRepay.not())
        holder.setGone(R.id.btn_order_cancel, showCancel.not())
        holder.setEnabled(R.id.btn_order_repay, actions?.busy != true)
        holder.setEnabled(R.id.btn_order_cancel, actions?.busy != true)
    }

    private fun OrderManageItem.buildTagText(): String {
        val duration = durationText.normalizeText()
        val content = orderContentSub.normalizeText()
        return when {
            // With a duration of "30 days" and content "Pro", the tag reads "30 days · Pro". Blank
            // or whitespace-only parts are dropped, and "--" shows when both are empty.
            duration.isNotBlank() && content.isNotBlank() -> "$duration · $content"
            duration.isNotBlank() -> duration
            content.isNotBlank() -> content
            else -> "--"
        }
    }

    private fun String?.normalizeText(fallback: String = ""): String {
        return this?.trim()?.takeIf { it.isNotEmpty() } ?: fallback
    }
}
