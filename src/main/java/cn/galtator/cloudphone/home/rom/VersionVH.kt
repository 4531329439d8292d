/*
 * Holds an ItemImageVersionBinding so the version list binds rows through its views.
 */
package cn.galtator.cloudphone.home.rom

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemImageVersionBinding

class VersionVH(val binding: ItemImageVersionBinding) : BaseViewHolder(binding.root)
