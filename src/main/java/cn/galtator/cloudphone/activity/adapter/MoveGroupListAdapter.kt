package cn.galtator.cloudphone.activity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup

/** The groups the chosen phones can move to; a tap on a row picks it. */
class MoveGroupListAdapter(layoutResId: Int) : BaseQuickAdapter<CVMGroup, BaseViewHolder>(layoutResId) {

    init {
        addChildClickViewIds(R.id.cl_move_group_item)
    }

    override fun convert(holder: BaseViewHolder, item: CVMGroup) {
        holder.setText(R.id.tv_move_group_name, item.groupName)
        holder.setText(R.id.tv_move_group_count, item.groupPadCount.toString())
    }
}
