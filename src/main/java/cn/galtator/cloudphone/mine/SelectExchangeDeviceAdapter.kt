/*
 * Shows CloudVM devices as selectable rows, each with the name and sub code, the remaining
 * authorized time and a checkbox driven by isSelected. When a view holder is created, a timer
 * observer is registered on its row. On each tick, the observer re-renders the remaining time for
 * whichever device is currently in holder.boundVm. Because convert updates boundVm on every bind,
 * a recycled row keeps showing the time for its current item.
 */
package cn.galtator.cloudphone.mine

import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ItemExchangeSelectDeviceBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.britenia.ability.utils.ResUtil

class SelectExchangeDeviceAdapter : BaseQuickAdapter<CloudVM, EquipmentVH>(
    R.layout.item_exchange_select_device
) {


    /**
     * Called at the start of every bind, before the row's texts and checkbox are set.
     */
    var itemListener: ((EquipmentVH, CloudVM) -> Unit)? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): EquipmentVH {
        val binding = ItemExchangeSelectDeviceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val holder = EquipmentVH(binding)
        // The observer is registered once per holder and reads boundVm at tick time. Before the
        // first bind, boundVm is null and the tick does nothing.
        ExpiredTimerUtils.observe(binding.root) {
            holder.boundVm?.let {
                renderTime(holder, it)
            }
        }
        return holder
    }


    private fun renderTime(holder: EquipmentVH, item: CloudVM) {
        holder.binding.tvLeftDuration.text =
            ResUtil.getString(
                R.string.commons_cvm_remaining_time,
                FormatterUtils.formatTimeMillisWithDDhhmm(
                    timeMillis = ExpiredTimerUtils.remainingTimeMillis(item.authorizedExpirationTimeTamp),
                    d = ResUtil.getString(R.string.commons_day_format),
                    h = ResUtil.getString(R.string.commons_hour_format),
                    m = ResUtil.getString(R.string.commons_minute_format)
                )
            )
    }

    override fun convert(holder: EquipmentVH, item: CloudVM) {
        itemListener?.invoke(holder, item)

        holder.binding.tvEquipment.text = item.padName + " (ID: ${item.getSubCode()})"
        // boundVm is set before rendering, so later timer ticks use this item and not an earlier
        // one.
        holder.boundVm = item
        renderTime(holder, item)
        // The checkbox only mirrors isSelected; nothing in this adapter writes a change back to
        // the item.
        holder.binding.cbExchangeNew.isChecked = item.isSelected
    }
}
