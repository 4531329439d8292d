/*
 * Shows a modal dialog when a region cannot supply all the machines requested. It offers to
 * cancel, to allocate the shortfall randomly, or to pick another region from a list. Both steps
 * live in one layout, the action step and the region step, and they are swapped by toggling the
 * visibility of actionContent and regionContent. Once onRandom or onSpecified fires, the
 * submitting flag locks the controls and the adapter while the dialog stays open; closing it
 * afterwards is up to the caller through dismiss. The adapter's selection is mirrored in
 * selectedRegionId, which must be set before confirm is enabled.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galtator.cloudphone.pay.RegionStockShortage
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption

import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.databinding.DialogRegionStockShortageBinding
import com.galtator.databinding.ItemRegionStockShortageBinding

/**
 * 指定可用区库存不足弹窗。
 */
class RegionStockShortageDialog(
    context: Context,
    private val stock: RegionStockShortage,
    private val primaryRegionName: String,
    private val options: List<PurchaseRegionOption>,
    private val onRandom: () -> Unit,
    private val onSpecified: (PurchaseRegionOption) -> Unit,
) {
    private val binding = DialogRegionStockShortageBinding.inflate(LayoutInflater.from(context))
    private val dialog = Dialog(context)
    /**
     * The lambda reads submitting and selectedRegionId, which are declared below. This works
     * because it only runs on a tap, after construction has initialised both.
     */
    private val adapter = RegionAdapter(options) { option ->
        if (submitting) return@RegionAdapter
        selectedRegionId = option.id
        updateConfirmState()
    }
    private var selectedRegionId: String? = null
    private var submitting = false

    init {
        dialog.setContentView(binding.root)
        // Back presses and outside taps cannot close the dialog, so the only exits are the cancel
        // button and an explicit dismiss call.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Window sizing and dimming run from the show listener and run again directly in show.
        dialog.setOnShowListener { applyWindowLayoutAndMask() }

        binding.summary.text = buildSummary()
        // With no alternative options, the select-other button shows a message that none exist and
        // is disabled at 48% opacity.
        binding.selectOtherRegion.text = if (options.isEmpty()) {
            "暂无其他可选地区"
        } else {
            "为${stock.shortageNum}台选择其他地区"
        }
        binding.selectOtherRegion.isEnabled = options.isNotEmpty()
        binding.selectOtherRegion.alpha = if (options.isEmpty()) 0.48f else 1f
        binding.randomAllocate.text = "随机分配${stock.shortageNum}台"
        binding.regionTip.text = "剩余 ${stock.shortageNum} 台将优先从所选地区分配"
        binding.regionList.layoutManager = LinearLayoutManager(context)
        binding.regionList.adapter = adapter
        binding.regionList.layoutParams = binding.regionList.layoutParams.apply {
            // Each row is given 54dp and the list is capped at 188dp. Two options take 108dp,
            // while four or more would need at least 216dp, so they are capped and the list
            // scrolls.
            height = minOf(options.size * dp(context, 54), dp(context, 188))
        }

        binding.selectOtherRegion.setOnClickListener {
            if (submitting) return@setOnClickListener
            if (options.isEmpty()) {
                ToastUtils.showShort("当前没有其他可选地区")
                return@setOnClickListener
            }
            showRegionStep()
        }
        binding.randomAllocate.setOnClickListener {
            if (submitting) return@setOnClickListener
            // Locking happens before the callback, so repeated taps while onRandom is working are
            // ignored.
            setSubmitting(randomAction = true)
            onRandom()
        }
        binding.cancelPurchase.setOnClickListener {
            if (!submitting) dialog.dismiss()
        }
        binding.regionBack.setOnClickListener {
            if (!submitting) showActionStep()
        }
        binding.regionConfirm.setOnClickListener {
            if (submitting) return@setOnClickListener
            // Nothing happens when no region is selected or the id matches no option; confirm is
            // disabled in that state anyway.
            val selected = options.firstOrNull { it.id == selectedRegionId } ?: return@setOnClickListener
            setSubmitting(randomAction = false)
            onSpecified(selected)
        }
        updateConfirmState()
    }

    fun show() {
        dialog.show()
        applyWindowLayoutAndMask()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * The width is 310dp, or the screen width minus 48dp when that is narrower. On a 320dp-wide
     * screen at density 2 this gives min(620, 640 - 96 = 544) = 544 px.
     */
    private fun applyWindowLayoutAndMask() {
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply { dimAmount = 0.55f }
            val maxWidth = dp(binding.root.context, 310)
            val screenWidth = binding.root.resources.displayMetrics.widthPixels
            setLayout(minOf(maxWidth, screenWidth - dp(binding.root.context, 48)), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun showRegionStep() {
        binding.actionContent.visibility = View.GONE
        binding.regionContent.visibility = View.VISIBLE
    }

    private fun showActionStep() {
        // Going back clears the choice both here and in the adapter, so reopening the list starts
        // with no row highlighted and confirm disabled.
        selectedRegionId = null
        adapter.select(null)
        updateConfirmState()
        binding.regionContent.visibility = View.GONE
        binding.actionContent.visibility = View.VISIBLE
    }

    private fun updateConfirmState() {
        val enabled = !submitting && selectedRegionId != null
        binding.regionConfirm.isEnabled = enabled
        binding.regionConfirm.alpha = if (enabled) 1f else 0.48f
    }

    /**
     * Every other action control is disabled directly here, while regionConfirm is turned off
     * through updateConfirmState now that submitting is true. The random path greys out the
     * action-step buttons; the specified path only changes the confirm label.
     */
    private fun setSubmitting(randomAction: Boolean) {
        submitting = true
        binding.selectOtherRegion.isEnabled = false
        binding.randomAllocate.isEnabled = false
        binding.cancelPurchase.isEnabled = false
        binding.regionBack.isEnabled = false
        adapter.enabled = false
        if (randomAction) {
            binding.randomAllocate.text = "正在重新检查库存…"
            binding.randomAllocate.alpha = 0.48f
            binding.selectOtherRegion.alpha = 0.48f
            binding.cancelPurchase.alpha = 0.48f
        } else {
            binding.regionConfirm.text = "正在检查…"
        }
        updateConfirmState()
    }

    private fun buildSummary(): CharSequence {
        return SpannableStringBuilder().apply {
            // For requested 5, available 3 and shortage 2 this reads 您购买 5 台，<region>当前可分配 3 台，仍缺
            // 2 台。 with the two counts in bold orange.
            append("您购买 ${stock.requestedNum} 台，${primaryRegionName}当前可分配 ")
            appendHighlighted(stock.availableNum.toString())
            append(" 台，仍缺 ")
            appendHighlighted(stock.shortageNum.toString())
            append(" 台。")
        }
    }

    private fun SpannableStringBuilder.appendHighlighted(value: String) {
        // The span covers only the value just appended, from the old length to the new length.
        // Exclusive bounds keep any text appended afterwards unstyled.
        val start = length
        append(value)
        setSpan(ForegroundColorSpan(Color.parseColor("#FF7600")), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private class RegionAdapter(
        private val items: List<PurchaseRegionOption>,
        private val onSelected: (PurchaseRegionOption) -> Unit,
    ) : RecyclerView.Adapter<RegionAdapter.RegionHolder>() {
        private var selectedId: String? = null
        var enabled: Boolean = true

        fun select(id: String?) {
            // Only the row that was highlighted before is rebound; showActionStep passes null here
            // to clear the highlight.
            val old = items.indexOfFirst { it.id == selectedId }
            selectedId = id
            if (old >= 0) notifyItemChanged(old)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionHolder {
            return RegionHolder(
                ItemRegionStockShortageBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            )
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RegionHolder, position: Int) {
            val item = items[position]
            val selected = item.id == selectedId
            holder.binding.name.text = item.name
            holder.binding.name.setTextColor(Color.parseColor(if (selected) "#FF7600" else "#4B4B4B"))
            holder.binding.optionContainer.setBackgroundResource(
                if (selected) R.drawable.bg_region_stock_shortage_option_selected
                else R.drawable.bg_region_stock_shortage_option,
            )
            holder.binding.radio.setImageResource(
                if (selected) R.drawable.ic_region_stock_shortage_radio_checked
                else R.drawable.ic_region_stock_shortage_radio_unchecked,
            )
            holder.binding.root.setOnClickListener {
                // Taps are ignored once setSubmitting has turned enabled off, so the selection
                // cannot change while a check is running.
                if (!enabled) return@setOnClickListener
                val old = items.indexOfFirst { it.id == selectedId }
                selectedId = item.id
                if (old >= 0) notifyItemChanged(old)
                notifyItemChanged(position)
                onSelected(item)
            }
        }

        class RegionHolder(val binding: ItemRegionStockShortageBinding) : RecyclerView.ViewHolder(binding.root)
    }

    private companion object {
        /**
         * Converts dp to pixels and truncates the result, so 54dp at density 2.75 gives 148.5,
         * which becomes 148 px.
         */
        fun dp(context: Context, value: Int): Int =
            (value * context.resources.displayMetrics.density).toInt()
    }
}
