package cn.galtator.cloudphone.mine.coupon

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemCouponBinding

/**
 * Row holder of [CouponAdapter]; ticketBackgroundBound marks that the ticket drawable is set.
 */
class CouponVH(val binding: ItemCouponBinding) : BaseViewHolder(binding.root) {
    var ticketBackgroundBound: Boolean = false
}
