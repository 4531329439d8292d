/*
 * Binds each CouponItem into its row. The ticket background, texts, used and expired badges,
 * dimming and use action all come from the item on every bind.
 */
package cn.galtator.cloudphone.mine.coupon

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.service.vo.CouponItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.ItemMyCouponBinding

/** Rows of the user's own coupons (CouponActivity); "use" on an enabled coupon calls onUse. */
class MyCouponAdapter(private val onUse: (CouponItem) -> Unit) :
    BaseQuickAdapter<CouponItem, MyCouponAdapter.VH>(R.layout.item_my_coupon) {

    class VH(val binding: ItemMyCouponBinding) : BaseViewHolder(binding.root)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemMyCouponBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun convert(holder: VH, item: CouponItem) {
        val b = holder.binding
        /**
         * A recycled holder keeps its drawable, so a new one is made only on the first bind of a
         * view.
         */
        if (b.couponCard.background !is MyCouponTicketDrawable) {
            b.couponCard.background = MyCouponTicketDrawable(b.root.context)
        }
        b.tvName.text = item.couponName
        b.tvValue.text = item.parValueShow
        b.tvCondition.text = item.conditionsUseShow
        b.tvScope.text = item.applicableExplain
        b.tvValidTime.text = item.couponEffectiveEnd
        b.ivUsed.visibleOrGone(item.couponStatus == CouponItem.Status.Used.value)
        /**
         * Expired and InValid coupons share one badge.
         */
        b.ivExpired.visibleOrGone(item.couponStatus == CouponItem.Status.Expired.value || item.couponStatus == CouponItem.Status.InValid.value)
        b.tvAction.visibleOrGone(item.enable)
        /**
         * Disabled coupons are drawn at 60% opacity. tvAction is gone for them, so onUse can only
         * be reached for enabled coupons.
         */
        b.root.alpha = if (item.enable) 1f else 0.6f
        /**
         * The listener is reset on each bind so that a recycled row calls onUse with its current
         * item.
         */
        b.tvAction.click { onUse(item) }
    }
}
