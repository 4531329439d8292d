/*
 * Shows CVMGroup entries in a drawer, marks the group whose groupId equals selectedGroupId, and
 * passes a tapped group to onGroupSelected. Both setSelectedGroup and the row click write
 * selectedGroupId and then redraw every row, so the previously checked row is unchecked.
 */
package cn.galtator.cloudphone.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup

class GroupDrawerTargetAdapter(
    private val onGroupSelected: (CVMGroup) -> Unit
) : BaseQuickAdapter<CVMGroup, BaseViewHolder>(R.layout.item_group_drawer_target) {

    /**
     * Selection state shared by setSelectedGroup and the click listener set in convert.
     */
    private var selectedGroupId: Int? = null

    fun setSelectedGroup(groupId: Int?) {
        selectedGroupId = groupId
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CVMGroup) {
        val selected = item.groupId == selectedGroupId
        holder.setText(R.id.group_drawer_target_name, item.groupName)
        holder.setText(R.id.group_drawer_target_count, "${item.groupPadCount} 台云机")
        holder.itemView.setBackgroundResource(
            if (selected) R.drawable.bg_group_drawer_target_selected else R.drawable.bg_group_drawer_target
        )
        holder.getView<ImageView>(R.id.group_drawer_target_check).setImageResource(
            if (selected) R.drawable.sic_checkbox_checked else R.drawable.sic_checkbox_unchecked
        )
        // The listener is set again on every bind, so it holds the current item. The selection is
        // stored and redrawn before the callback runs.
        holder.itemView.setOnClickListener {
            selectedGroupId = item.groupId
            notifyDataSetChanged()
            onGroupSelected(item)
        }
    }
}
