package cn.galtator.cloudphone.mine.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemMyBeanCvmBuyBinding

/**
 * Card holder of [BeanCVMListAdapter] that keeps its view binding.
 */
class CvmVH(val binding: ItemMyBeanCvmBuyBinding) : BaseViewHolder(binding.root)
