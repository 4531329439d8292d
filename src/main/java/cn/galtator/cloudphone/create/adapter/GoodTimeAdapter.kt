/*
 * Renders the selectable duration and hourly price cards on a purchase screen. Each item's charge
 * type picks one of two layouts and one branch of `convert`: types 1, 2 and null share the monthly
 * layout, and type 3 uses the hourly layout. The styling depends on three things: whether the
 * row's position equals `selectIndex`, the theme level (with `themeLevelOverride` taking
 * precedence), and the hourly fields. `GoodTimeDiffCallback` compares wrapped items.
 * `setThickStrikethrough` and `TextDrawable` replace a TextView's text with a drawn background:
 * the text plus a line across it.
 */
package cn.galtator.cloudphone.create.adapter

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil

import cn.galtator.cloudphone.create.cvm.CvmTypeThemeFactory

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.galtator.utils.ex.runRecommendContent
import com.galtator.utils.ex.toCloudVMOSBigDecimal

import java.math.BigDecimal

class GoodTimeAdapter :
    BaseMultiItemQuickAdapter<GoodTimeWrap, BaseViewHolder>(null) {

    /**
     * Types 1 and 2 share the monthly layout, so code for either may rely only on views present in
     * it; type 3 binds against the hourly layout.
     */
    init {
        addItemType(1, R.layout.item_good_time_monthly)
        addItemType(2, R.layout.item_good_time_monthly)
        addItemType(3, R.layout.item_good_time_hourly)
    }

    private var itemWidth: Int? = null
    /**
     * Compared against each holder's `layoutPosition` in `convert`, so the card at position 0 is
     * shown as selected until `updateSelectIndex` is called.
     */
    private var selectIndex = 0
    /** 自定义主题等级，设置后强制使用该主题渲染，null 则跟随全局主题 */
    var themeLevelOverride: Int? = null
    /**
     * Both are read only in the charge type 2 branch; a blank value makes that branch fall back to
     * the item's title or to a fixed phrase.
     */
    var hourlyConfigName = ""
    var hourlyDescription = ""

    /**
     * Rebinds every row rather than two, so the previously selected card also receives its
     * unselected styling.
     */
    fun updateSelectIndex(index: Int) {
        selectIndex = index
        notifyDataSetChanged()
    }

    fun getSelectIndex(): Int {
        return selectIndex
    }

    /**
     * A null charge type maps to 1 and so uses the monthly layout. A position past the end of
     * `data` returns a fixed value that is not among the three registered types.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < data.size) {
            data[position].goodTime.chargeType ?: 1
        } else {
            0x1000_0333
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodTimeWrap) {

        // This is an adapter position, so the selection check below stays correct when a view
        // holder is recycled to another row.
        val index = holder.layoutPosition

        if (itemWidth != null) {
            val layoutParams = holder.getView<ConstraintLayout>(R.id.cl_good_time).layoutParams
            layoutParams.width = itemWidth!!
        }

        // 自定义主题等级优先于全局主题
        val theme = themeLevelOverride?.let { CvmTypeThemeFactory.createCvmTypeTheme(it) }
            ?: CvmTypeThemeFactory.getCurrentTheme()
        // `currentThemeValue` drives the elite check in the monthly branch and the colour choices
        // in the type 3 branch.
        val currentThemeValue = theme.getThemeValue()

        Log.e("TAG", "convert: 1111 ${item.goodTime.chargeType}")
        when(item.goodTime.chargeType) {

            // Charge type 2 runs the shared selected/unselected styling below first, and its own
            // branch further down then overwrites the background, corner and text colours.
            1, 2, null -> {
                val tvLabelActive = holder.getView<TextView>(R.id.tv_active)
                val tvTitleTips = holder.getView<TextView>(R.id.tv_title_tips)
                val llCard = holder.getView<ConstraintLayout>(R.id.ll_card)
                val tvCardTitle = holder.getView<TextView>(R.id.tv_title)
                val tvPriceNow = holder.getView<TextView>(R.id.tv_price_now)
                val tvPriceOld = holder.getView<TextView>(R.id.tv_old_price)
                val tvPriceAvg = holder.getView<TextView>(R.id.tv_price_avg)
                val selectedCorner = holder.getView<FrameLayout>(R.id.selected_corner)
                val selectedCheck = holder.getView<ImageView>(R.id.selected_check)
                // Recycled views may still carry a strikethrough or background from an earlier
                // bind; the strike flag is added back only when an old price is actually shown.
                tvPriceOld.background = null
                tvPriceOld.paintFlags = tvPriceOld.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                
                if (selectIndex == index) {
                    // 选中状态：更新背景和颜色
                    val purchaseVisualTheme = CvmTypeThemeFactory.getPurchaseVisualTheme(currentThemeValue)
                    llCard.setBackgroundResource(purchaseVisualTheme.durationSelectedBackground)
                    selectedCorner.visible()
                    // `cornerRadii` lists x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the top-right and bottom-left corners are rounded. For
                    // example, at density 3 each radius is 36px.
                    val cornerDrawable = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(
                            ColorStateList.valueOf(purchaseVisualTheme.selectedCornerColor)
                        )
                        val radiusPx = 12f * context.resources.displayMetrics.density
                        cornerRadii = floatArrayOf(
                            0f, 0f,
                            radiusPx, radiusPx,
                            0f, 0f,
                            radiusPx, radiusPx
                        )
                    }
                    selectedCorner.background = cornerDrawable
                    selectedCheck.imageTintList = ColorStateList.valueOf(
                        purchaseVisualTheme.selectedCheckColor
                    )
                    // Theme value 5 turns the title white and the per-day price translucent white;
                    // every other theme uses the regular text colours.
                    val isElite = currentThemeValue == 5
                    tvCardTitle.setTextColor(if (isElite) Color.WHITE
                        else ColorUtils.getColor(R.color.base_text_color))
                    tvPriceNow.setTextColor(ColorUtils.getColor(R.color.red_primary))
                    tvTitleTips.setTextColor(ColorUtils.getColor(R.color.b2_color))
                    tvPriceAvg.setTextColor(if (isElite) Color.parseColor("#CCFFFFFF")
                        else ColorUtils.getColor(R.color.text_color_1))
                } else {
                    // 未选中：恢复默认背景
                    llCard.setBackgroundResource(
                        R.drawable.bg_cvm_duration_unselected
                    )
                    // 未选中时隐藏悬浮角标
                    selectedCorner.gone()
                    tvCardTitle.setTextColor(ColorUtils.getColor(R.color.base_text_color))
                    tvPriceNow.setTextColor(ColorUtils.getColor(R.color.red_primary))
                    tvTitleTips.setTextColor(ColorUtils.getColor(R.color.text_color_1))
                    tvPriceAvg.setTextColor(ColorUtils.getColor(R.color.progress_bg_color))
                }
                tvPriceOld.setTextColor(Color.parseColor("#999999"))
                item.recommendContent.runRecommendContent(tvLabelActive)
                // A blank `showContent` counts as absent, so the title falls back to `goodName`
                // and then to an empty string.
                tvCardTitle.text = item.goodTime.showContent ?.takeIf { it.isNotBlank() } ?: item.goodTime.goodName ?: ""
                // A positive after-coupon price selects `getFormatPrice(true)` for the main price;
                // zero, negative or null uses the plain `getFormatPrice()`. Both paths set the
                // same per-day text.
                if(item.goodTime.afterCouponPrice != null && item.goodTime.afterCouponPrice!! > 0) {
                    tvPriceNow.text =
                        StringUtils.getString(R.string.format_rmb, item.goodTime.getFormatPrice(true))
                    tvPriceAvg.text =
                        StringUtils.getString(
                            R.string.format_about_per_day,
                            item.goodTime.getSvgPrice()
                        )
                } else {
                    tvPriceNow.text =
                        StringUtils.getString(R.string.format_rmb, item.goodTime.getFormatPrice())
                    tvPriceAvg.text =
                        StringUtils.getString(
                            R.string.format_about_per_day,
                            item.goodTime.getSvgPrice()
                        )
                }
                // Charge types 1 and null show the per-day price and an optional struck-through
                // old price; charge type 2 takes the hourly-style branch after the else.
                if(item.goodTime.chargeType != 2) {
                    tvPriceAvg.visible()
                if (item.goodTime.oldGoodPrice == null) {
                    tvPriceOld.gone()
                } else {
                    // The old price is shown, with a strikethrough, only when the converted amount
                    // is above zero; null, zero or negative amounts hide the view.
                    val originalPriceAmount = item.goodTime.oldGoodPrice!!.toLong().toBigDecimal().toCloudVMOSBigDecimal()
                    if (originalPriceAmount > BigDecimal.ZERO) {
                        tvPriceOld.visible()
                        tvPriceOld.text = StringUtils.getString(R.string.format_original_price, originalPriceAmount)
                        tvPriceOld.paintFlags =
                            tvPriceOld.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        tvPriceOld.gone()
                    }
                }
                } else {
                    // Uses fixed colours and backgrounds whatever the theme, replacing everything
                    // the selected/unselected block above set for this card.
                    val goodTime = item.goodTime
                    val rawTitle = hourlyConfigName.ifBlank { item.title }
                    // The first replacement drops the slash between the digits and a letter after
                    // the "安卓" prefix, and the second capitalises a whole-word "pro". For example,
                    // "安卓12/a pro" becomes "安卓12a Pro".
                    val mobilePadCopyTitle = rawTitle
                        .replace(Regex("安卓(\\d+)/([A-Za-z])")) { match ->
                            "安卓${match.groupValues[1]}${match.groupValues[2]}"
                        }
                        .replace(Regex("(?i)\\bpro\\b"), "Pro")
                    tvCardTitle.text = mobilePadCopyTitle
                    // When no description is configured, the title's "Pro" marker picks one of two
                    // fixed phrases.
                    tvTitleTips.text = hourlyDescription
                        .ifBlank {
                            if (mobilePadCopyTitle.contains("Pro", ignoreCase = true)) {
                                "高性能持续在线"
                            } else {
                                "轻量任务按需使用"
                            }
                        }
                    tvTitleTips.visible()
                    tvPriceAvg.gone()
                    tvPriceNow.text = StringUtils.getString(R.string.format_houthly, goodTime.goodPrice)

                    // The corner badge has the same shape as in the monthly selected state, but
                    // with a fixed orange fill and a white check.
                    if (selectIndex == index) {
                        llCard.setBackgroundResource(R.drawable.bg_cvm_timing_price_selected)
                        selectedCorner.visible()
                        val cornerDrawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            setColor(ColorStateList.valueOf(Color.parseColor("#FF8A00")))
                            val radiusPx = 12f * context.resources.displayMetrics.density
                            cornerRadii = floatArrayOf(
                                0f, 0f,
                                radiusPx, radiusPx,
                                0f, 0f,
                                radiusPx, radiusPx
                            )
                        }
                        selectedCorner.background = cornerDrawable
                        selectedCheck.imageTintList = ColorStateList.valueOf(Color.WHITE)
                    } else {
                        llCard.setBackgroundResource(R.drawable.bg_cvm_timing_price_unselected)
                        selectedCorner.gone()
                    }

                    tvCardTitle.setTextColor(Color.parseColor("#111111"))
                    tvTitleTips.setTextColor(Color.parseColor("#666666"))
                    tvPriceNow.setTextColor(Color.parseColor("#FF4C32"))
                    tvPriceOld.setTextColor(Color.parseColor("#999999"))

                    // An equal current and good price hides the old price. Otherwise the current
                    // price is struck through as the original, but only if it converts to a
                    // positive amount; a null current price also hides it.
                    if (goodTime.currentPrice == goodTime.goodPrice) {
                        tvPriceOld.gone()
                    } else {
                        val originalPrice = goodTime.currentPrice?.toBigDecimal()?.toCloudVMOSBigDecimal()
                        if (originalPrice != null && originalPrice > BigDecimal.ZERO) {
                            tvPriceOld.visible()
                            tvPriceOld.text = StringUtils.getString(R.string.format_houthly, goodTime.currentPrice)
                            tvPriceOld.paintFlags = tvPriceOld.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        } else {
                            tvPriceOld.gone()
                        }
                    }
                }
            }

            // The hourly layout's root is a LinearLayoutCompat, unlike the monthly
            // ConstraintLayout, and it has no corner badge or old-price view.
            3 -> {
                val tvActive = holder.getView<TextView>(R.id.tv_active)
                val llCard = holder.getView<LinearLayoutCompat>(R.id.ll_card)
                val tvCardTitle = holder.getView<TextView>(R.id.tv_title)
                val tvPriceAvg = holder.getView<TextView>(R.id.tv_price_avg)
                item.recommendContent.runRecommendContent(tvActive)
                tvCardTitle.text = item.goodTime.showContent
                tvPriceAvg.text = StringUtils.getString(R.string.format_houthly, item.goodTime.goodPrice)

                if (selectIndex == index) {
                    // The background and the colours below follow theme and currentThemeValue,
                    // which honour themeLevelOverride.
                    llCard.background = theme.getShopAdapterTheme().bgDrawable
                    tvCardTitle.setTextColor(
                        ColorUtils.getColor(if (currentThemeValue == 3) R.color.white else R.color.t2_color)
                    )
                    // Theme values 3, 4 and 5 map to gold, purple and red, and any other value
                    // maps to the primary colour.
                    tvPriceAvg.setTextColor(
                        ColorUtils.getColor(
                            when (currentThemeValue) {
                                3 -> R.color.gold
                                4 -> R.color.purple
                                5 -> R.color.red
                                else -> R.color.primary
                            }
                        )
                    )
                } else {
                    // Resets all three styled properties, because a recycled holder may have been
                    // bound as selected.
                    tvCardTitle.setTextColor(ColorUtils.getColor(R.color.t1_color))
                    tvPriceAvg.setTextColor(ColorUtils.getColor(R.color.black))
                    llCard.setBackgroundResource(R.drawable.shape_card_un_selected)
                }
            }
        }
    }

    /**
     * Item identity uses full equality of the wrap. An item whose equality changes is therefore
     * treated as a removal and an insertion, not a content update.
     */
    class GoodTimeDiffCallback : DiffUtil.ItemCallback<GoodTimeWrap>() {
        override fun areItemsTheSame(oldItem: GoodTimeWrap, newItem: GoodTimeWrap): Boolean {
            return oldItem == newItem
        }

        /**
         * Content equality checks only the hint, the recommendation, the default-selection flag
         * and `goodTime`.
         */
        override fun areContentsTheSame(oldItem: GoodTimeWrap, newItem: GoodTimeWrap): Boolean {
            return oldItem.hint == newItem.hint && oldItem.recommendContent == newItem.recommendContent && oldItem.isDefaultSelected == newItem.isDefaultSelected && oldItem.goodTime == newItem.goodTime
        }

    }

    /**
     * Paints the current text and a line of `lineThickness` pixels as the view's background, then
     * clears the text so only the drawn copy shows. The text, size and colour are captured at call
     * time, so later changes to the view are not reflected.
     */
    fun setThickStrikethrough(textView: TextView, lineThickness: Float = 3f) {
        // 在文字上方绘制一条指定粗细的删除线
        val strikethroughDrawable = object : Drawable() {
            // Measured when the drawable is created, which happens before the text is cleared
            // below; the line spans exactly the text's width.
            private val textWidth = textView.paint.measureText(textView.text.toString())
            private val paint: Paint = Paint().apply {
                color = textView.currentTextColor
                strokeWidth = lineThickness
                isAntiAlias = true
            }

            override fun draw(canvas: Canvas) {
                // The line sits at the vertical middle of the bounds, which for a background are
                // the whole view.
                val y = bounds.exactCenterY()
                canvas.drawLine(bounds.left.toFloat(), y, bounds.left + textWidth, y, paint)
            }

            override fun setAlpha(alpha: Int) {}

            override fun setColorFilter(colorFilter: ColorFilter?) {}

            override fun getOpacity() = PixelFormat.TRANSLUCENT
        }
        // Both layers are built from the current text before it is set to null; reversing these
        // steps would draw an empty string.
        val textDrawable = TextDrawable(textView.text.toString(), textView.textSize, textView.currentTextColor)
        val layerDrawable = LayerDrawable(arrayOf(textDrawable, strikethroughDrawable))
        textView.text = null
        textView.background = layerDrawable
    }

    /**
     * Draws one line of left-aligned text in a fixed size and colour, anchored to the bottom-left
     * of its bounds.
     */
    class TextDrawable(
        private val text: String,
        textSize: Float,
        textColor: Int
    ) : Drawable() {
        private val paint: Paint = Paint().apply {
            this.textSize = textSize
            color = textColor
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
        }

        override fun draw(canvas: Canvas) {
            val x = bounds.left.toFloat()
            // The baseline is raised by the descent, so descenders end exactly at the bottom edge
            // of the bounds.
            val y = bounds.bottom - paint.descent()

            canvas.drawText(text, x, y, paint)
        }

        /**
         * Alpha and colour filters are ignored, so tinting or fading the containing LayerDrawable
         * does not affect this text.
         */
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

}
