/*
 * Binds top-up bean packages to item views, showing name, price, optional recommend and
 * description labels, and a selected state for the first-charge item. itemListener runs before the
 * fields are set, so its changes to these views are overwritten.
 */
package cn.galtator.cloudphone.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import cn.galtator.cloudphone.service.vo.BeanGoodListResponse.DataBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.LayoutTopupBeansItemBinding
import com.britenia.ability.utils.ResUtil

import pers.pslilysm.sdk_library.util.FormatterUtil

class BeansListAdapter(@LayoutRes resId: Int) : BaseQuickAdapter<DataBean, BeanVH>(resId) {

    var itemListener: ((BeanVH, DataBean) -> Unit)? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BeanVH {
        return BeanVH(
            LayoutTopupBeansItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun convert(holder: BeanVH, item: DataBean) {
        itemListener?.invoke(holder, item)
        with(holder.binding) {
            tvItemVbeanGoodName.text = item.goodName
            // goodPrice is divided by 100 before formatting, so 1990 becomes 19.9 before the
            // formatter and the money symbol are applied.
            tvItemVbeanGoodPrice.text =
                ResUtil.getString(R.string.money_symbol) + FormatterUtil.get_0dot00Formatter()
                    .format(item.goodPrice / 100f)
            // Each label is shown only when its text is non-null and non-empty.
            tvRecommend.visibleOrGone(item.goodDesc?.isNotEmpty() == true)
            tvRecommend.text = item.goodDesc
            tvDesc.visibleOrGone(item.recommendContent?.isNotEmpty() == true)
            tvDesc.text = item.recommendContent
            root.isSelected = item.initialCharge
        }
    }
}
