/*
 * Shows monthly durations as cards with a single selection. The selection starts at -1, so no card
 * is selected until updateSelectedPosition is called. Each card shows the title (showContent if
 * not blank, else goodName), the formatted price, a per-day price and a recommend tag. It also
 * shows a struck-through original price when that price is above zero.
 */
package cn.galtator.cloudphone.create.adapter

import android.graphics.Paint
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.utils.ex.runRecommendContent
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import com.galtator.utils.gone
import com.galtator.utils.visible

/**
 * Single-choice list of monthly durations (the renewal dialog): one card per good time, the
 * selected position drawn as selected and handed to the caller when it changes.
 */
class GoodTimeAdapter2 : BaseQuickAdapter<GoodTimeWrap, BaseViewHolder>(R.layout.item_good_time_monthly) {

    private var selectedPosition = -1

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * getItemOrNull gives null for -1 or any index past the list, so this is null until a valid
     * row has been selected.
     */
    fun getSelectedPositionData(): GoodTimeWrap? = getItemOrNull(selectedPosition)

    /** Selects the row at position and calls onSelected with it; a position without a row does nothing. */
    fun updateSelectedPosition(position: Int, onSelected: (Int, GoodTimeWrap) -> Unit) {
        val item = getItemOrNull(position) ?: return
        selectedPosition = position
        // The whole list is redrawn because the previously selected card must lose its highlight
        // too.
        notifyDataSetChanged()
        onSelected(position, item)
    }

    override fun convert(holder: BaseViewHolder, item: GoodTimeWrap) {
        val goodTime = item.goodTime
        // Subtracting headerLayoutCount turns the layout position into the data index that
        // selectedPosition holds; with one header, the card at layout position 3 is item 2.
        val selected = holder.layoutPosition - headerLayoutCount == selectedPosition
        holder.getView<ConstraintLayout>(R.id.ll_card).setBackgroundResource(
            if (selected) R.drawable.bg_cvm_duration_enjoy_selected else R.drawable.bg_cvm_duration_unselected
        )
        holder.setGone(R.id.selected_corner, !selected)
        item.recommendContent.runRecommendContent(holder.getView(R.id.tv_active))
        holder.setText(R.id.tv_title, goodTime.showContent?.takeIf { it.isNotBlank() } ?: goodTime.goodName ?: "")
        holder.setText(R.id.tv_price_now, StringUtils.getString(R.string.format_rmb, goodTime.getFormatPrice()))
        holder.setText(R.id.tv_price_avg, StringUtils.getString(R.string.format_about_per_day, goodTime.getSvgPrice()))
        val tvOldPrice = holder.getView<TextView>(R.id.tv_old_price)
        val oldPrice = goodTime.oldGoodPrice?.toBigDecimal()?.toCloudVMOSBigDecimal()
        // A missing, zero or negative old price hides the field instead of showing it.
        if (oldPrice != null && oldPrice.signum() > 0) {
            tvOldPrice.visible()
            tvOldPrice.text = StringUtils.getString(R.string.format_original_price, oldPrice)
            tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            tvOldPrice.gone()
        }
    }
}
