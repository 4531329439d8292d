/*
 * Binds reboot targets into swipe rows, showing the device name and a device id normalized to 11
 * characters. Swipe and the remove button work only for targets with a usable id. Starting a swipe
 * on one row closes the row swiped before it.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.widget.TextView
import cn.galtator.cloudphone.service.vo.TimingRebootTargetVo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

class TimingRebootTargetsAdapter : BaseQuickAdapter<TimingRebootTargetVo, BaseViewHolder>(
    R.layout.item_timing_reboot_target,
    null,
) {
    var onRemoveClick: ((Long, String) -> Unit)? = null
    private var activeRow: TimingRebootSwipeRow? = null

    override fun convert(holder: BaseViewHolder, item: TimingRebootTargetVo) {
        holder.getView<TextView>(R.id.tv_device_name).text = item.padName
        holder.getView<TextView>(R.id.tv_device_id).text = item.equipmentId.to11DigitDeviceId()

        val row = holder.itemView as TimingRebootSwipeRow
        row.closeActions()
        // Usable only when status is 1, removable is not explicitly false, and the id is positive.
        // Otherwise the row cannot swipe and remove does nothing.
        val targetId = item.targetId?.takeIf { item.status == 1 && item.removable != false && it > 0L }
        row.isSwipeEnabled = targetId != null
        row.isClickable = targetId != null
        row.onSwipeStarted = {
            if (activeRow != row) {
                // Keeps at most one row open across recycled holders.
                activeRow?.closeActions()
            }
            activeRow = row
        }
        holder.getView<TextView>(R.id.btn_remove_target).setOnClickListener {
            row.closeActions()
            targetId?.let { onRemoveClick?.invoke(it, item.padName) }
        }
    }

    /**
     * Trims, then left-pads short ids with zeros or keeps the last 11 characters: "12345" becomes
     * "00000012345".
     */
    private fun String.to11DigitDeviceId(): String {
        val normalized = trim()
        return when {
            normalized.length == 11 -> normalized
            normalized.length < 11 -> normalized.padStart(11, '0')
            else -> normalized.takeLast(11)
        }
    }
}
