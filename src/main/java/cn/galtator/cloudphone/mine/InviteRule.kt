package cn.galtator.cloudphone.mine

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemInviteRuleBinding

/**
 * One row of the invite reward table: what the friend charges and the share returned for it.
 */
data class InviteRule(val chargeCount: String, val rate: String)

class InviteRuleVH(val binding: ItemInviteRuleBinding) : BaseViewHolder(binding.root)
