/*
 * Binds priced cloud-device goods into cards whose background level and text colors follow each
 * item's goodsLevel. The adapter inflates its own view-binding holder. An optional itemListener
 * gets first access to each holder before the standard fields are written.
 */
package cn.galtator.cloudphone.mine.adapter

import android.graphics.drawable.LevelListDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import cn.galtator.cloudphone.service.vo.VolcanoTimeGoodsResponse

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galtator.R
import com.galtator.databinding.ItemMyBeanCvmBuyBinding

class BeanCVMListAdapter(@LayoutRes resId: Int) : BaseQuickAdapter<VolcanoTimeGoodsResponse.Data, CvmVH>(resId) {

    /**
     * Called before convert sets its fields, so any title text, description or colors it puts on
     * those same views are overwritten.
     */
    var itemListener: ((CvmVH, VolcanoTimeGoodsResponse.Data) -> Unit)? = null

    override fun onCreateDefViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CvmVH {
        return CvmVH(
            ItemMyBeanCvmBuyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun convert(
        holder: CvmVH, item: VolcanoTimeGoodsResponse.Data
    ) {
        itemListener?.invoke(holder, item)
        val background = holder.binding.clCard.background
        // Only a LevelListDrawable background reacts to the level; a null goodsLevel selects level
        // 1.
        if (background is LevelListDrawable) {
            background.level = item.goodsLevel ?: 1
        }
        holder.binding.tvTitle.text = item.goodsName + " " + item.configName
        holder.binding.tvModelDesc.text = item.goodsDesc
        holder.binding.tvPrice.text = StringUtils.getString(R.string.format_houthly, item.goodsPrice)

        // Levels 2, 3 and 4 get white, yellow and b10 text, while 1, null and any other value fall
        // to t1; for example, goodsLevel 3 gives a level-3 background with a yellow title and
        // description.
        when (item.goodsLevel) {
            2 -> {
                holder.binding.tvTitle.setTextColor(ColorUtils.getColor(R.color.white))
                holder.binding.tvModelDesc.setTextColor(ColorUtils.getColor(R.color.white))
            }

            3 -> {
                holder.binding.tvTitle.setTextColor(ColorUtils.getColor(R.color.yellow_primary))
                holder.binding.tvModelDesc.setTextColor(ColorUtils.getColor(R.color.yellow_primary))
            }

            4 -> {
                holder.binding.tvTitle.setTextColor(ColorUtils.getColor(R.color.b10_color))
                holder.binding.tvModelDesc.setTextColor(ColorUtils.getColor(R.color.b10_color))
            }

            else -> {
                holder.binding.tvTitle.setTextColor(ColorUtils.getColor(R.color.t1_color))
                holder.binding.tvModelDesc.setTextColor(ColorUtils.getColor(R.color.t1_color))
            }
        }
    }
}
