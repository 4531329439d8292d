/*
 * Binds coupon rows in a list, drawing each row's value, details and decorations from a CouponItem
 * plus adapter-wide settings. convert works out one unavailable flag, true when the adapter-wide
 * style is set or the item is disabled. In selection mode only, it also gets an optional reason,
 * then passes both to three bind helpers. The setters only store fields that are read on each
 * bind, so a change shows on rows bound afterwards. safePickerParValueShow supplies the raw value
 * text for both the visible value and the accessibility description.
 */
package cn.galtator.cloudphone.mine.coupon

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.galtator.cloudphone.service.vo.CouponItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.ItemCouponBinding

class CouponAdapter : BaseQuickAdapter<CouponItem, CouponVH>(R.layout.item_coupon) {

    /**
     * Runs at the end of every bind, including each rebind of a recycled holder, so whatever it
     * attaches is reapplied each time.
     */
    private var itemListener : ((CouponVH,CouponItem) -> Unit)? = null
    /**
     * Consulted only for unavailable rows in selection mode; a null or whitespace-only result
     * means no reason is shown.
     */
    private var unavailableReasonProvider: ((CouponItem) -> String?)? = null
    private var unavailableStyle: Boolean = false
    /**
     * When false, rows are never clickable or focusable, never show the check mark, and
     * unavailable rows stay enabled.
     */
    private var selectionMode: Boolean = true
    @DrawableRes
    private var selectionDrawableRes: Int = R.drawable.selector_selected

    fun setItemListener(listener: (CouponVH, CouponItem) -> Unit) { itemListener = listener }
    fun setUnavailableReasonProvider(provider: ((CouponItem) -> String?)?) { unavailableReasonProvider = provider }
    fun setUnavailableStyle(unavailable: Boolean) { unavailableStyle = unavailable }
    fun setSelectionMode(selectable: Boolean) { selectionMode = selectable }
    fun setSelectionDrawableRes(@DrawableRes res: Int) { selectionDrawableRes = res }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): CouponVH {
        val binding = ItemCouponBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return CouponVH(binding)
    }

    override fun convert(holder: CouponVH, item: CouponItem) {
        val b = holder.binding
        val unavailable = unavailableStyle || !item.enable
        val unavailableReason = if (!selectionMode || !unavailable) {
            null
        } else {
            unavailableReasonProvider?.invoke(item)?.trim()?.takeIf { it.isNotEmpty() }
        }

        // The ticket drawable is created once per holder, and a recycled holder keeps the one it
        // already has.
        if (!holder.ticketBackgroundBound) {
            b.couponCard.background = MyCouponTicketDrawable(b.root.context)
            holder.ticketBackgroundBound = true
        }

        b.root.alpha = if (unavailable) 0.7f else 1f
        b.root.isSelected = item.selected
        b.root.isEnabled = !unavailable || !selectionMode

        bindValue(b, item, unavailable)
        bindDetails(b, item, unavailableReason)
        bindDecorations(b, item, unavailable, unavailableReason)
        itemListener?.invoke(holder, item)
        // Clickable and focusable are set after the listener runs, so a click listener attached
        // there, which makes the view clickable, cannot leave an unavailable row or a
        // non-selection row clickable.
        b.root.isClickable = selectionMode && !unavailable
        b.root.isFocusable = selectionMode && !unavailable
    }

    private fun bindValue(
        binding: ItemCouponBinding,
        item: CouponItem,
        unavailable: Boolean,
    ) {
        val rawValue = item.safePickerParValueShow()
        // For example, "￥5" shows the currency view with value "5", and a bare "￥" shows "-". "加时"
        // followed by text keeps only the text, and "加时" alone shows "膨胀".
        val showCurrency = rawValue.startsWith("￥") || rawValue.startsWith("¥")
        val value = when {
            showCurrency -> rawValue.drop(1).ifBlank { "-" }
            rawValue.startsWith("加时") -> rawValue.removePrefix("加时").ifBlank { "膨胀" }
            // Empty value text falls back to a label chosen by coupon type.
            rawValue.isEmpty() -> when (item.couponType) {
                CouponItem.Filter.FirstBuy.value -> "首充"
                CouponItem.Filter.DoubleTime.value -> "翻倍"
                else -> "--"
            }
            else -> rawValue
        }
        val valueColor = Color.parseColor(if (unavailable) "#111111" else "#F20A0A")

        binding.tvCurrency.visibleOrGone(showCurrency)
        binding.tvCurrency.setTextColor(valueColor)
        binding.tvValue.text = value
        binding.tvValue.setTextColor(valueColor)

        // A blank condition is dropped; only the NoLimit type gets a default label.
        val conditionText = item.conditionsUseShow?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: if (item.couponType == CouponItem.Filter.NoLimit.value) "无门槛" else null
        // Autosizing between 12 and 30 sp applies only when there is no currency sign and a
        // condition line is shown.
        if (!showCurrency && conditionText != null) {
            binding.tvValue.setAutoSizeTextTypeUniformWithConfiguration(12, 30, 1, TypedValue.COMPLEX_UNIT_SP)
        } else {
            // Autosize is switched off first so the fixed 20 sp actually applies to a recycled
            // view that was autosized before.
            binding.tvValue.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
            binding.tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }
        binding.tvCondition.text = conditionText
        binding.tvCondition.visibleOrGone(conditionText != null)
        binding.tvCondition.setTextColor(valueColor)
    }

    private fun bindDetails(
        binding: ItemCouponBinding,
        item: CouponItem,
        unavailableReason: String?,
    ) {
        binding.tvName.text = item.couponName.orEmpty().trim()
        binding.tvValidTime.text = "有效期至: ${formatDate(item.couponEffectiveEnd)}"
        // Precedence order: unavailable reason, then applicable explanation, then remark; if none
        // of them exist, the scope line is hidden.
        val scopeText = unavailableReason
            ?: item.applicableExplain?.trim()?.takeIf { it.isNotEmpty() }
            ?: item.remark?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        binding.tvScope.text = scopeText
        binding.tvScope.visibleOrGone(scopeText != null)
        binding.tvName.setTextColor(Color.parseColor("#111111"))
        binding.tvValidTime.setTextColor(Color.parseColor("#666666"))
        binding.tvScope.setTextColor(Color.parseColor(if (unavailableReason != null) "#F20A0A" else "#999999"))
    }

    private fun bindDecorations(
        binding: ItemCouponBinding,
        item: CouponItem,
        unavailable: Boolean,
        unavailableReason: String?,
    ) {
        binding.ivWatermark.imageTintList = ColorStateList.valueOf(
            Color.parseColor(if (unavailable) "#D8D8D8" else "#F4CDB2")
        )
        binding.ivWatermark.alpha = 0.17f
        val ribbonText = item.subscript?.trim()?.takeIf { it.isNotEmpty() }
        binding.couponRibbon.isUnavailable = unavailable
        // With no subscript, the ribbon gets empty text rather than keeping a recycled row's text.
        binding.couponRibbon.text = ribbonText.orEmpty()
        val showSelection = selectionMode && !unavailable
        binding.ivCheck.setBackgroundResource(selectionDrawableRes)
        binding.ivCheck.visibleOrGone(showSelection)
        binding.ivCheck.isSelected = item.selected
        binding.ivCheck.contentDescription = when {
            !showSelection -> null
            item.selected -> "已选择${item.couponName.orEmpty()}"
            else -> "选择${item.couponName.orEmpty()}"
        }
        val displayValue = displayValueForAccessibility(item)
        // The description is built from the name, then the value, then the selection state if
        // selectable, then the unavailability and its reason, each separated by a full-width
        // comma.
        binding.root.contentDescription = buildString {
            append(item.couponName.orEmpty())
            if (displayValue.isNotEmpty()) {
                append('，')
                append(displayValue)
            }
            if (showSelection) {
                append(if (item.selected) "，已选择" else "，未选择")
            }
            if (unavailable) {
                append("，不可用")
                if (unavailableReason != null) {
                    append('，')
                    append(unavailableReason)
                }
            }
        }
    }

    private fun displayValueForAccessibility(item: CouponItem): String {
        val rawValue = item.safePickerParValueShow()
        return when {
            // Unlike bindValue, the raw text is kept, including any currency sign or prefix.
            rawValue.isNotBlank() -> rawValue
            item.couponType == CouponItem.Filter.FirstBuy.value -> "首充"
            item.couponType == CouponItem.Filter.DoubleTime.value -> "翻倍"
            else -> ""
        }
    }

    /**
     * Turns "YYYY-MM-DD" into "YYYY.MM.DD"; null becomes an empty string after the label.
     */
    private fun formatDate(value: String?): String =
        value.orEmpty().trim().replace('-', '.')

}

internal fun CouponItem.safePickerParValueShow(): String {
    // For these three types, a null parValue yields "" without reading parValueShow.
    if (
        couponType == CouponItem.Filter.NoLimit.value
        || couponType == CouponItem.Filter.FullOff.value
        || couponType == CouponItem.Filter.Percent.value
    ) {
        parValue ?: return ""
    }
    // Any exception thrown while reading or trimming parValueShow yields "".
    return runCatching { parValueShow.trim() }.getOrDefault("")
}
