/*
 * Binds membership card items into selectable cards and tracks one selected position in a shared
 * holder. convert fills the texts and prices, then restyles each card by comparing its position
 * with the selection. toggleSelected changes the selection and asks the list to rebind the old and
 * new rows, which reruns convert and so the styling.
 */
package cn.galtator.cloudphone.create.adapter.sub

import android.graphics.Paint
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.helper.ValueHolder
import cn.galtator.cloudphone.service.vo.GoodTime
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log
import com.galtator.utils.ViewHelper
import com.galtator.utils.ex.BigDecimalExt
import java.math.BigDecimal

class CardAdapter
@JvmOverloads
constructor(layoutResId: Int = R.layout.item_vip_card) :
    BaseQuickAdapter<GoodTime, BaseViewHolder>(layoutResId) {

  companion object {
    const val TAG = "CardAdapter"
  }

  // Starts at -1, meaning no card is selected, and callers of selectedPosition share this same
  // instance.
  private val mCurrentSelectedPosition: ValueHolder<Int> by lazy { ValueHolder(-1) }

  override fun convert(holder: BaseViewHolder, item: GoodTime) {
    val tvActive = holder.getView<TextView>(R.id.tv_active)
    val llCard = holder.getView<LinearLayoutCompat>(R.id.ll_card)
    val tvTitle = holder.getView<TextView>(R.id.tv_title)
    val tvPriceNow = holder.getView<TextView>(R.id.tv_price_now)
    val tvPriceNative = holder.getView<TextView>(R.id.tv_price_native)
    val tvPriceAvg = holder.getView<TextView>(R.id.tv_price_avg)
    // The label is hidden when the recommendation text is null, empty or only whitespace.
    item.recommendContent.let {
      if (!it.isNullOrBlank()) {
        ViewHelper.visible(tvActive)
        tvActive.text = item.recommendContent
      } else {
        ViewHelper.gone(tvActive)
      }
    }
    tvTitle.text = item.goodName
    tvPriceNow.text = StringUtils.getString(R.string.format_rmb,
        item.goodPrice?.let { BigDecimalExt.toDisplayPrice(BigDecimal.valueOf(it.toLong())) } ?: "==")
    tvPriceNative.text =
        StringUtils.getString(R.string.format_original_price,
            item.oldPrice?.let { BigDecimalExt.toDisplayPrice(BigDecimal.valueOf(it.toLong())) } ?: "==")
    // ORing the flag keeps the strike-through set and leaves the other paint flags intact when a
    // recycled view is rebound.
    tvPriceNative.paint.flags = tvPriceNative.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    // If computing the per-day price throws, the item is logged and the average price is hidden
    // instead of failing the bind.
    try {
      tvPriceAvg.text = StringUtils.getString(R.string.format_rmb_days, item.getSvgPrice())
    } catch (e: Exception) {
      Log.e(TAG, "$e, data: $item")
      ViewHelper.gone(tvPriceAvg)
    }
    updateSelectedStyle(holder, llCard, tvTitle, tvPriceNow, tvPriceNative, tvPriceAvg)
  }

  fun getSelectedItem(): GoodTime? {
    val position: Int = mCurrentSelectedPosition.get()
    // Returns null for -1 and for a stale index past the end of the current data.
    return if (position in 0 until (data.size)) {
      getItem(position)
    } else {
      null
    }
  }

  // Tapping the selected card again clears the selection and runs block.
  fun toggleSelected(position: Int, block: () -> Unit) {
    // Choosing a new card, say going from 1 to 3, rebinds rows 1 and 3 so only row 3 shows the
    // selected style.
    if (mCurrentSelectedPosition.get() != position) {
      val last = mCurrentSelectedPosition.get()
      mCurrentSelectedPosition.set(position)

      notifyItemChanged(last)
      notifyItemChanged(mCurrentSelectedPosition.get())
    } else {
      // The rebind runs on a later layout pass, so it already sees -1 and draws the card as
      // unselected, and block runs only on this path.
      notifyItemChanged(position)
      mCurrentSelectedPosition.set(-1)
      block.invoke()
    }
  }

  private fun updateSelectedStyle(holder: BaseViewHolder,
      llCard: LinearLayoutCompat,
      tvTitle: TextView,
      tvPriceNow: TextView,
      tvPriceNative: TextView,
      tvPriceAvg: TextView) {
    val currentSelectedPosition: Int = this.mCurrentSelectedPosition.get()
    // Matching uses the holder's current adapter position, so a row is highlighted only while it
    // sits at the stored index.
    if (currentSelectedPosition == holder.adapterPosition) {
      llCard.setBackgroundResource(R.drawable.remaining_v_bean_bg)
      tvTitle.setTextColor(ColorUtils.getColor(R.color.white))
      tvPriceNow.setTextColor(ColorUtils.getColor(R.color.white))
      tvPriceNative.setTextColor(ColorUtils.getColor(R.color.white))
      tvPriceAvg.setTextColor(ColorUtils.getColor(R.color.white))
    } else {
      tvTitle.setTextColor(ColorUtils.getColor(R.color.black))
      tvPriceNow.setTextColor(ColorUtils.getColor(R.color.b1_color))
      tvPriceNative.setTextColor(ColorUtils.getColor(R.color.t3_color))
      tvPriceAvg.setTextColor(ColorUtils.getColor(R.color.black))
      llCard.setBackgroundResource(R.drawable.shape_card_un_selected)
    }
  }

  // Returns the backing holder itself rather than its current value.
  val selectedPosition: ValueHolder<Int>
    get() = mCurrentSelectedPosition
}
