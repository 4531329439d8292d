/*
 * A bottom popup that lists group names as tappable rows and reports the chosen index. The choice
 * is held in pendingIndex: tapping a row only updates it and rebuilds the list, so the selected
 * row shows bold and dark. Confirm passes pendingIndex to onConfirm and dismisses; cancel
 * dismisses without calling it. The binding is created in onCreate, so renderGroups works only
 * from then on.
 */
package cn.galtator.cloudphone.mine.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.DialogActivationGroupSelectBinding
import com.britenia.baseview.NavigationSafeBottomPopupView

class ActivationGroupSelectDialog(
    context: Context,
    private val groups: List<String>,
    selectedIndex: Int,
    private val onConfirm: (Int) -> Unit,
) : NavigationSafeBottomPopupView(context) {

    private lateinit var binding: DialogActivationGroupSelectBinding
    /**
     * Clamps an out-of-range start index to the nearest end; for example, 7 with three groups
     * becomes 2.
     */
    private var pendingIndex = selectedIndex.coerceIn(groups.indices)

    override fun getImplLayoutId(): Int = R.layout.dialog_activation_group_select

    override fun onCreate() {
        super.onCreate()
        binding = DialogActivationGroupSelectBinding.bind(popupImplView)
        renderGroups()
        binding.tvCancel.click { dismiss() }
        binding.tvConfirm.click {
            onConfirm(pendingIndex)
            dismiss()
        }
    }

    private fun renderGroups() {
        // Clearing first keeps each rebuild from appending duplicate rows.
        binding.llGroupList.removeAllViews()
        groups.forEachIndexed { index, group ->
            val itemView = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(52f),
                )
                gravity = Gravity.CENTER
                text = group
                textSize = 15f
                setTextColor(if (index == pendingIndex) 0xFF252932.toInt() else 0xFF666C76.toInt())
                typeface = if (index == pendingIndex) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // Every tap rebuilds all rows, so styling never relies on row state left over from
                // before.
                setOnClickListener {
                    pendingIndex = index
                    renderGroups()
                }
            }
            binding.llGroupList.addView(itemView)
            // A 1dp divider goes between rows, never after the last one.
            if (index != groups.lastIndex) {
                binding.llGroupList.addView(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ConvertUtils.dp2px(1f),
                    ).let { View(context).apply { layoutParams = it; setBackgroundColor(0xFFEEF0F3.toInt()) } },
                )
            }
        }
    }
}
