/*
 * Fills each row with the CVMGroup's name, coloured b1_color when the group is selected and black
 * otherwise, using item_group as the default row layout.
 */
package cn.galtator.cloudphone.dialog

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup

class GroupAdapter constructor(layoutResId: Int = R.layout.item_group) :
    BaseQuickAdapter<CVMGroup, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: CVMGroup) {
        holder.setText(R.id.tv_content, item.groupName)
        holder.setTextColor(
            R.id.tv_content,
            ColorUtils.getColor(if (item.isSelected) R.color.b1_color else R.color.black)
        )
    }
}
