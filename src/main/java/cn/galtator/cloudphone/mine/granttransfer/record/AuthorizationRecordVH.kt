package cn.galtator.cloudphone.mine.granttransfer.record

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemAuthorizationRecordBinding

/** Row holder of [AuthorizationRecordAdapter]. */
class AuthorizationRecordVH(val binding: ItemAuthorizationRecordBinding) : BaseViewHolder(binding.root)
