/*
 * Fills each row with a CloudVM's name, its prefixed sub code and the time since it booted, and
 * copies the item's isSelected flag onto the row view. onCreateDefViewHolder builds VH holders
 * through view binding, and convert then fills them.
 */
package cn.galtator.cloudphone.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ItemCvmRendererCvmBinding
import com.galtator.utils.TimeFormatter
import com.britenia.ability.utils.ResUtils

class CVMRendererListAdapter :
    BaseQuickAdapter<CloudVM, CVMRendererListAdapter.VH>(R.layout.item_cvm_renderer_cvm) {

    inner class VH(val binding: ItemCvmRendererCvmBinding) : BaseViewHolder(binding.root)

    /**
     * Runs at the end of every convert, so it fires on each rebind and not just once per holder.
     */
    var itemListener: ((VH, CloudVM) -> Unit)? = null

    override fun convert(holder: VH, item: CloudVM) {
        holder.binding.tvPadName.text = item.padName

        holder.binding.tvSubCode.text = ResUtils.getFormattedString(R.string.commons_id_prefix, item.getSubCode())
        // Elapsed time is taken at bind time, so the text changes only when the row is rebound.
        // For example, a bootTime one hour ago passes 3,600,000 ms to formatDuration.
        holder.binding.tvOnlineTime.text = ResUtils.getFormattedString(
            R.string.commons_cvm_online_time,
            TimeFormatter.formatDuration(
                System.currentTimeMillis() - item.bootTime,
                ResUtils.getString(R.string.commons_day_format),
                ResUtils.getString(R.string.commons_hour_format),
                ResUtils.getString(R.string.commons_minute_format)
            )
        )
        holder.itemView.isSelected = item.isSelected
        itemListener?.invoke(holder, item)

    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemCvmRendererCvmBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }
}
