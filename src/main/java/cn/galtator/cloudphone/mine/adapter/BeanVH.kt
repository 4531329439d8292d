package cn.galtator.cloudphone.mine.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.LayoutTopupBeansItemBinding

/**
 * Row holder of [BeansListAdapter] that keeps its view binding.
 */
class BeanVH(val binding: LayoutTopupBeansItemBinding) : BaseViewHolder(binding.root)
