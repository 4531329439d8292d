package cn.galtator.cloudphone.create.adapter

import cn.galtator.cloudphone.service.vo.GoodTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

/** The bonus periods that come with the chosen duration. */
class TimeDiscountAdapter : BaseQuickAdapter<GoodTime.TimeExtend, BaseViewHolder>(R.layout.item_time_discount) {

    private var goodTime: GoodTime? = null

    fun setGoodTime(goodTime: GoodTime?) {
        this.goodTime = goodTime
    }

    override fun convert(holder: BaseViewHolder, item: GoodTime.TimeExtend) {
        // A bonus without its own text is shown as the duration it extends.
        holder.setText(R.id.tv_text, item.showContent ?: goodTime?.showContent.orEmpty())
    }
}
