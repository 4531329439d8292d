/*
 * Holds an ItemImageVersionBinding so the list's rows reach their views through the binding.
 */
package cn.galtator.cloudphone.home.repalcedevice

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemChooseReplaceBinding

class ReplaceVH(val binding: ItemChooseReplaceBinding) : BaseViewHolder(binding.root)
