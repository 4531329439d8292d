package cn.galtator.cloudphone.home.strategy

import com.britenia.ability.utils.ResUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.bean.cvm.CloudVM

/**
 * The penetrate mode's strip of device numbers: each phone by its 1-based [CloudVM.index], the
 * selected one (the phone shown) highlighted.
 */
class PenetrateNumberAdapter : BaseQuickAdapter<CloudVM, BaseViewHolder>(R.layout.item_home_penetrate_number) {

    override fun convert(holder: BaseViewHolder, item: CloudVM) {
        holder.setText(R.id.tv_penetrate_number, item.index.toString())
        holder.setTextColor(
            R.id.tv_penetrate_number,
            ResUtil.getColor(if (item.isSelected) R.color.b1_color else R.color.text_color_primary)
        )
    }
}
