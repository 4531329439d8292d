/*
 * Binds each VoucherResponse into an ItemVoucherBinding row. VoucherVh keeps the binding, so
 * convert sets views without lookups, and onCreateDefViewHolder builds that holder in place of the
 * adapter's default one.
 */
package cn.galtator.cloudphone.home

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.service.vo.VoucherResponse
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.databinding.ItemVoucherBinding
import com.galtator.utils.ExpiredTimerUtils

class VoucherVh(val binding: ItemVoucherBinding) : BaseViewHolder(binding.root)

/** The coupons of VoucherDialog, each with the time it has left. */
class VoucherAdapter : BaseQuickAdapter<VoucherResponse, VoucherVh>(R.layout.item_voucher) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        VoucherVh(ItemVoucherBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun convert(holder: VoucherVh, item: VoucherResponse) {
        holder.binding.tvVoucherValue.text = item.couponValue
        holder.binding.tvVoucherName.text = item.couponName
        holder.binding.tvVoucherCondition.text = item.conditionDesc
        holder.binding.tvLeftTime.text = displayTime(item)
    }

    /** "n days h hours m minutes" left on the server clock; empty when unknown. */
    fun displayTime(item: VoucherResponse): String {
        val left = item.expirationTime?.let { ExpiredTimerUtils.remainingTimeMillis(it) } ?: return ""
        // A remaining time of zero or less shows the expired text instead of 0 days 0 hours 0
        // minutes.
        if (left <= 0) return StringUtils.getString(R.string.voucher_expired)
        // Remaining ms become whole minutes, which are then split into days, hours and minutes.
        // For example, 90,061,000 ms is 1501 minutes, giving 1 day, 1 hour and 1 minute; seconds
        // are dropped.
        val minutes = left / 60_000
        return StringUtils.getString(
            R.string.voucher_left_time,
            (minutes / (24 * 60)).toInt(),
            (minutes / 60 % 24).toInt(),
            (minutes % 60).toInt(),
        )
    }
}
