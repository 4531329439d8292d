/*
 * Collects (day, hour) duration pairs and mirrors each one into the fragment's duration label,
 * then asks the fragment to refresh the confirm button and the quick-duration highlight.
 */
package cn.galtator.cloudphone.mine.granttransfer.grant

import com.blankj.utilcode.util.ColorUtils
import com.galtator.R
import kotlinx.coroutines.flow.FlowCollector

internal class DurationCollector(private val owner: DeviceGrantFragment) :
    FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        // duration 变化 → 更新文案、确认钮、快捷按钮高亮
        val (d, h) = value
        // Any pair summing above zero counts as set: (2, 5) shows the day_hour text filled with
        // "2" and "5" in primary colour, while (0, 0) shows un_setting in t2_color.
        if (d + h > 0) {
            owner.mBinding.tvDurationCount.text =
                owner.getString(R.string.day_hour, d.toString(), h.toString())
            owner.mBinding.tvDurationCount.setTextColor(ColorUtils.getColor(R.color.primary))
        } else {
            owner.mBinding.tvDurationCount.text = owner.getString(R.string.un_setting)
            owner.mBinding.tvDurationCount.setTextColor(ColorUtils.getColor(R.color.t2_color))
        }
        owner.updateConfirmButton()
        owner.updateQuickDurationSelection(value)
    }
}
