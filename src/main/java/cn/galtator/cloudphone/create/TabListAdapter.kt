/*
 * Lists the purchase tab's level tabs (CvmTab), highlighting the one at selectedPosition when it
 * is bound. TabDiffItemCallback counts tabs with the same groupId as one item, and redraws a tab
 * only when its name or groupId differs.
 */
package cn.galtator.cloudphone.create

import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import cn.galtator.cloudphone.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A tab of the purchase tab's list: the goods of one level ([groupId]). */
data class CvmTab(val groupId: Int, val name: String)

/** The purchase tab's level tabs; one of them is selected. */
class TabListAdapter : BaseQuickAdapter<CvmTab, BaseViewHolder>(R.layout.item_create_vm_tab) {

    private var selectedPosition = 0

    /**
     * Both the old and the new position are redrawn so the previous tab loses its highlight;
     * picking the same position again just redraws that tab twice.
     */
    fun setSelectedPosition(position: Int) {
        val last = selectedPosition
        selectedPosition = position
        notifyItemChanged(last)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: CvmTab) {
        holder.getView<TextView>(R.id.tv_tab_name).apply {
            text = item.name
            isSelected = holder.bindingAdapterPosition == selectedPosition
        }
    }
}

class TabDiffItemCallback : DiffUtil.ItemCallback<CvmTab>() {
    override fun areItemsTheSame(oldItem: CvmTab, newItem: CvmTab) = oldItem.groupId == newItem.groupId

    override fun areContentsTheSame(oldItem: CvmTab, newItem: CvmTab) = oldItem == newItem
}
