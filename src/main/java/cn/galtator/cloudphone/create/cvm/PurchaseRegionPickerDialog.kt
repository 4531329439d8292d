/*
 * Shows a bottom sheet listing purchase region options and passes the chosen one to onConfirm when
 * the confirm button is pressed. The dialog keeps a pending id that starts at the given selection,
 * or at the first option's id when none is given. The nested adapter moves its own highlight on
 * each tap and reports the new id back through a callback, so the two copies stay in step. Confirm
 * looks the pending id up in the options list, calls onConfirm only on a match, then dismisses;
 * cancel only dismisses. Callers construct it and then call show.
 */
package cn.galtator.cloudphone.create.cvm

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView

import cn.galtator.cloudphone.service.vo.PurchaseRegionOption

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galtator.R
import com.galtator.databinding.DialogPurchaseRegionPickerBinding
import com.galtator.databinding.ItemPurchaseRegionOptionBinding

import kotlin.math.roundToInt

/** 可用区选择底部弹窗 */
class PurchaseRegionPickerDialog(
    context: Context,
    private val options: List<PurchaseRegionOption>,
    selectedId: String?,
    private val onConfirm: (PurchaseRegionOption) -> Unit,
) {
    private companion object {
        const val MAX_VISIBLE_OPTION_COUNT = 6
        const val OPTION_ITEM_HEIGHT_DP = 56
        const val REGION_PICKER_DIM_AMOUNT = 0.5f
    }

    private val binding = DialogPurchaseRegionPickerBinding.inflate(LayoutInflater.from(context))
    private val dialog = BottomSheetDialog(context, R.style.PurchaseRegionBottomSheetDialog)
    /**
     * With a null selectedId and an empty options list this stays null, so confirm finds no match
     * and only dismisses the sheet.
     */
    private var pendingId: String? = selectedId ?: options.firstOrNull()?.id
    private val adapter =
        RegionAdapter(options, pendingId) { id ->
            pendingId = id
        }

    init {
        dialog.setContentView(binding.root)
        binding.regionList.adapter = adapter
        // The list is sized for one to six rows. Three options give 3 rows; ten options are capped
        // at 6 and the list scrolls; an empty list still reserves one row. At density 2.0 with 6
        // rows the height is 2.0 * 56 * 6 = 672 px.
        val visibleCount = options.size.coerceIn(1, MAX_VISIBLE_OPTION_COUNT)
        binding.regionList.layoutParams =
            binding.regionList.layoutParams.apply {
                height =
                    (context.resources.displayMetrics.density * OPTION_ITEM_HEIGHT_DP * visibleCount)
                        .roundToInt()
            }
        binding.cancel.setOnClickListener { dialog.dismiss() }
        binding.confirm.setOnClickListener {
            val selected = options.find { it.id == pendingId }
            if (selected != null) {
                onConfirm(selected)
            }
            dialog.dismiss()
        }
        // After showing, the sheet container is looked up by the Material design_bottom_sheet id
        // and given a transparent background. It opens expanded, and skipCollapsed makes a
        // downward drag hide it rather than stop at the peek height.
        dialog.setOnShowListener {
            dialog.window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(REGION_PICKER_DIM_AMOUNT)
            }
            val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.let {
                it.setBackgroundResource(android.R.color.transparent)
                BottomSheetBehavior.from(it).apply {
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    fun show() {
        dialog.show()
    }

    private class RegionAdapter(
        private val items: List<PurchaseRegionOption>,
        private var selectedId: String?,
        private val onSelected: (String) -> Unit,
    ) : RecyclerView.Adapter<RegionAdapter.RegionHolder>() {

        class RegionHolder(
            val binding: ItemPurchaseRegionOptionBinding,
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionHolder {
            val binding =
                ItemPurchaseRegionOptionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            return RegionHolder(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RegionHolder, position: Int) {
            val item = items[position]
            // The selected row is drawn in dark bold 20sp text and the others in light grey 15sp,
            // decided only by comparing against selectedId.
            val isSelected = item.id == selectedId
            holder.binding.name.apply {
                text = item.name
                setTextColor(Color.parseColor(if (isSelected) "#111111" else "#C8C8C8"))
                textSize = if (isSelected) 20f else 15f
                typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
            holder.binding.root.setOnClickListener {
                // Only the previously selected row and the tapped row are rebound, not the whole
                // list. If the old id matches no item, for example when it is null, only the
                // tapped row is refreshed.
                val oldSelectedId = selectedId
                selectedId = item.id
                val oldIndex = items.indexOfFirst { it.id == oldSelectedId }
                if (oldIndex >= 0) {
                    notifyItemChanged(oldIndex)
                }
                notifyItemChanged(position)
                onSelected(item.id)
            }
        }
    }
}
