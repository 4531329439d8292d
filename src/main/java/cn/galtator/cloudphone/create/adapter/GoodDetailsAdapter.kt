/*
 * Shows purchase durations as cards and highlights one chosen position with the current theme's
 * card style. getItemViewType reads each item's chargeType, counting null as 1, so the layout
 * registered in init is picked, and convert fills that layout's views using the same fallback.
 * selectItem stores the chosen index and redraws every row, so convert compares each row's
 * layoutPosition with it. The stored index is not checked against the data size. When itemWidth is
 * set, it overrides the width of each card's root.
 */
package cn.galtator.cloudphone.create.adapter

import android.graphics.Paint
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.cvm.ThemeProvider
import com.blankj.utilcode.util.h1
import com.blankj.utilcode.util.u
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.utils.ex.bindText
import com.galtator.utils.ex.toDisplayPrice
import com.galtator.utils.hide
import com.galtator.utils.show
import java.math.BigDecimal

/**
 * 配置适配
 **/
class GoodDetailsAdapter : BaseMultiItemQuickAdapter<GoodDetailItem, BaseViewHolder>(null) {

    /**
     * Index of the highlighted card; it starts at 0, so the first row counts as selected until
     * selectItem is called.
     */
    private var selectIndex: Int = 0
    private var itemWidth: Int? = null

    init {
        // the charge type doubles as the view type: 1 = monthly, 2 = hourly
        addItemType(1, R.layout.item_good_time_monthly)
        addItemType(2, R.layout.item_good_time_hourly)
    }

    fun selectItem(index: Int) {
        selectIndex = index
        notifyDataSetChanged()
    }

    fun selectedIndex(): Int = selectIndex

    override fun getItemViewType(position: Int): Int {
        // Only the types 1 and 2 have layouts registered in init. This null fallback must match
        // the one in convert, or a row could get one layout but the other's binding.
        val chargeType = (data[position] as GoodDetailItem).goodTime.chargeType ?: 1
        return chargeType
    }

    override fun convert(helper: BaseViewHolder, item: GoodDetailItem) {
        val position = helper.layoutPosition
        // Only applied when itemWidth is non-null; otherwise the width from the layout file stays.
        itemWidth?.let {
            val clGoodTime: ConstraintLayout = helper.getView(R.id.cl_good_time)
            clGoodTime.layoutParams.width = it
        }
        when(item.goodTime.chargeType ?: 1){
            1 ->{
                val tvActive: TextView = helper.getView(R.id.tv_active)
                val llCard: LinearLayoutCompat = helper.getView(R.id.ll_card)
                val tvTitle: TextView = helper.getView(R.id.tv_title)
                val tvPrice: TextView = helper.getView(R.id.tv_predict_price)
                val tvPriceNow: TextView = helper.getView(R.id.tv_price_now)
                val tvOldPrice: TextView = helper.getView(R.id.tv_old_price)
                val tvPriceAvg: TextView = helper.getView(R.id.tv_price_avg)
                bindText(item.activeLabel, tvActive)
                tvTitle.text = item.goodTime.showContent ?: item.goodTime.goodName
                // A coupon price only counts when it is above zero. For example, an
                // afterCouponPrice of 0 or null falls to the run branch, which hides the
                // predicted-price view and calls getFormatPrice and getSvgPrice without the true
                // argument.
                item.goodTime.afterCouponPrice?.takeIf { it > 0 }?.let{
                    tvPrice.show()
                    tvPriceNow.text = h1.e(R.string.format_rmb,item.goodTime.getFormatPrice(true))
                    tvPriceAvg.text = h1.e(R.string.format_about_per_day,item.goodTime.getSvgPrice(true))
                }?:run {
                    tvPrice.hide()
                    tvPriceNow.text = h1.e(R.string.format_rmb,item.goodTime.getFormatPrice())
                    tvPriceAvg.text = h1.e(R.string.format_about_per_day,item.goodTime.getSvgPrice())
                }
                // Any fractional part is dropped by toInt before toDisplayPrice. The old price is
                // shown struck through only when the result is above zero, and it is hidden when
                // the result is zero or negative or oldGoodPrice is null.
                item.goodTime.oldGoodPrice?.let {
                    val formatPrice = it.toInt().toBigDecimal().toDisplayPrice()
                    if (formatPrice > BigDecimal.ZERO){
                        tvOldPrice.show()
                        // OR-ing adds the strike-through while keeping the paint's other flags.
                        tvOldPrice.paint.flags = tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        tvOldPrice.text = h1.e(R.string.format_original_price,formatPrice)
                    }else{
                        tvOldPrice.hide()
                    }
                }?:run {
                    tvOldPrice.hide()
                }

                // Both branches set the background and every text color, because recycled views
                // keep whatever colors the last bound row gave them.
                if (selectIndex == position){
                    val theme =   ThemeProvider.instance.cardStyle()
                    llCard.background = theme.background()
                    tvTitle.setTextColor(theme.textColor())
                    tvPrice.setTextColor(theme.textColor())
                    tvPriceNow.setTextColor(theme.textColor())
                    tvOldPrice.setTextColor(theme.textColor())
                }else{
                    llCard.setBackgroundResource(R.drawable.shape_card_un_selected)
                    tvTitle.setTextColor(u.a(R.color.t2_color))
                    tvPrice.setTextColor(u.a(R.color.b1_color))
                    tvPriceNow.setTextColor(u.a(R.color.b1_color))
                    tvOldPrice.setTextColor(u.a(R.color.t2_color))
                }

            }
            // Hourly cards bind only the label, the title and the per-hour price. Unlike monthly
            // cards, the title has no goodName fallback when showContent is null.
            2 ->{
                val tvActive: TextView = helper.getView(R.id.tv_active)
                val llCard: LinearLayoutCompat = helper.getView(R.id.ll_card)
                val tvTitle: TextView = helper.getView(R.id.tv_title)
                val tvPriceAvg: TextView = helper.getView(R.id.tv_price_avg)
                bindText(item.activeLabel, tvActive)
                tvTitle.text = item.goodTime.showContent
                tvPriceAvg.text = h1.e(R.string.format_houthly,item.goodTime.goodPrice)
                if (selectIndex == position){
                    val theme =   ThemeProvider.instance.cardStyle()
                    llCard.background = theme.background()
                    tvTitle.setTextColor(theme.textColor())
                    tvPriceAvg.setTextColor(theme.textColor())
                }else{
                    llCard.setBackgroundResource(R.drawable.shape_card_un_selected)
                    tvTitle.setTextColor(u.a(R.color.black))
                    tvPriceAvg.setTextColor(u.a(R.color.black))
                }
            }
        }

    }
}
