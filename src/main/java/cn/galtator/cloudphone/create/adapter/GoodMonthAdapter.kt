/*
 * Shows each CloudGood as a card and highlights the one whose adapter position matches
 * selectIndex; updateSelectIndex changes that index and redraws every row, so the old and new
 * highlights both refresh.
 */
package cn.galtator.cloudphone.create.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.galtator.cloudphone.create.cvm.CvmTypeThemeFactory
import cn.galtator.cloudphone.service.vo.CloudGood
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

class GoodMonthAdapter : BaseQuickAdapter<CloudGood,BaseViewHolder>(R.layout.item_goods) {
    /**
     * Starts at 0, so the first card is highlighted before any selection is made.
     */
    var selectIndex = 0
        private set
    fun updateSelectIndex(index:Int) {
        selectIndex = index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CloudGood) {
        val tvTitle = holder.getView<AppCompatTextView>(R.id.tvTitle)
        val tvSubtitle = holder.getView<AppCompatTextView>(R.id.tvSubtitle)
        val tvSpecs = holder.getView<AppCompatTextView>(R.id.tvSpecs)
        val scaleView = holder.getView<View>(R.id.scaleView)
        tvTitle.text = item.goodName
        // A null or blank blurb falls back to the name plus a fixed suffix, or only the suffix
        // when the name is null.
        tvSubtitle.text = item.goodBlurb?.takeIf { it.isNotBlank() } ?: "${item.goodName ?: ""} · 日常应用"
        tvSpecs.text = item.goodSpecifics?.takeIf { it.isNotBlank() } ?: "高性能 CPU · 大容量内存 · 高速存储"
        // Both branches set the title color and the background, so a recycled view never keeps the
        // other state's look.
        if (selectIndex == holder.layoutPosition) {
            tvTitle.setTextColor(CvmTypeThemeFactory.getCurrentTheme().getTypeAdapterTheme().textColor)
            scaleView.setBackgroundResource(R.drawable.bg_cvm_monthly_hero)
        } else {
            scaleView.setBackgroundResource(R.drawable.bg_cvm_monthly_hero_dim)
            tvTitle.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

}
