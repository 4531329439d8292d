/*
 * Shows equipment groups as a selectable list. submit replaces the rows, and each row is bound
 * with its name, its device count and a tick decided by comparing its groupId with
 * selectedGroupIdProvider. A tap reports the group through onClick and then redraws every row.
 */
package cn.galtator.cloudphone.create.cvm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.service.vo.ValidEquipmentStat
import com.galtator.R
import com.britenia.ability.utils.ResUtil

internal class GroupSelectAdapter(
    private val onClick: (ValidEquipmentStat) -> Unit,
    private val selectedGroupIdProvider: () -> Long
) : RecyclerView.Adapter<GroupSelectAdapter.GroupViewHolder>() {

    private val data = ArrayList<ValidEquipmentStat>()

    fun submit(newData: List<ValidEquipmentStat>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_purchase_group_select, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val stat = data[position]
        // Selection is read fresh from the provider on every bind rather than stored here, so the
        // caller owns the selected id.
        holder.bind(stat, selectedGroupIdProvider.invoke() == stat.groupId)
        holder.itemView.setOnClickListener {
            onClick(stat)
            // Rebinds all rows after onClick so the tick moves to whichever group the provider now
            // returns.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = data.size

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvGroupName = itemView.findViewById<TextView>(R.id.tv_group_name)
        private val tvGroupCount = itemView.findViewById<TextView>(R.id.tv_group_count)
        private val ivSelected = itemView.findViewById<ImageView>(R.id.iv_selected)

        fun bind(item: ValidEquipmentStat, selected: Boolean) {
            // A null group name shows the default-group string.
            tvGroupName.text = item.groupName ?: ResUtil.getString(R.string.default_group_name)
            // The count is followed by a fixed unit label, not a resource string.
            tvGroupCount.text = "${item.validEquipmentCount} 台云机"
            ivSelected.setImageResource(if (selected) R.drawable.ic_purchase_selected else R.drawable.ic_purchase_unselected)
        }
    }
}
