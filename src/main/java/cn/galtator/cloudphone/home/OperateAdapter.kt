package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.vo.OperateBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

/** The batch operations sheet's grid of actions, each an icon over its label. */
class OperateAdapter(layoutResId: Int) : BaseQuickAdapter<OperateBean, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: OperateBean) {
        holder.setImageResource(R.id.iv_operate_icon, item.icon)
        holder.setText(R.id.tv_operate_name, item.name)
    }
}
