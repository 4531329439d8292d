/*
 * Fills a list of InviteRule rows, each showing a charge count and a return rate, with alternating
 * row backgrounds. onCreateDefViewHolder builds the binding-based holder, and convert fills it on
 * every bind.
 */
package cn.galtator.cloudphone.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.R
import com.galtator.databinding.ItemInviteRuleBinding

class InviteRuleAdapter : BaseQuickAdapter<InviteRule, InviteRuleVH>(R.layout.item_invite_rule) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): InviteRuleVH {
        // attachToRoot is false because the list adds the row view to its parent itself.
        val binding = ItemInviteRuleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return InviteRuleVH(binding)
    }

    override fun convert(holder: InviteRuleVH, item: InviteRule) {
        holder.binding.tvChargeCount.text = item.chargeCount
        holder.binding.tvReturnRate.text = item.rate
        // Even adapter positions (0, 2, 4…) are given a white background here; odd ones are cleared.
        if (holder.adapterPosition % 2 == 0) {
            holder.binding.root.setBackgroundColor(
                ColorUtils.getColor(R.color.white)
            )
        } else {
            // The background is cleared here because holders are recycled, so a view reused from
            // an even row would otherwise keep its white.
            holder.binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
