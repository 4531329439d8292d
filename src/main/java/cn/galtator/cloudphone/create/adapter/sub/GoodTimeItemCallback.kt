package cn.galtator.cloudphone.create.adapter.sub

import androidx.recyclerview.widget.DiffUtil
import cn.galtator.cloudphone.service.vo.GoodTime

/** Durations are the same item by id; their content by the shown name and prices. */
class GoodTimeItemCallback : DiffUtil.ItemCallback<GoodTime>() {
    override fun areItemsTheSame(oldItem: GoodTime, newItem: GoodTime) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: GoodTime, newItem: GoodTime) =
        oldItem.goodName == newItem.goodName && oldItem.goodPrice == newItem.goodPrice &&
            oldItem.oldPrice == newItem.oldPrice && oldItem.recommendContent == newItem.recommendContent
}
