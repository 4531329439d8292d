/*
 * Binds reboot tasks into swipe rows with a time, a repeat summary, edit and delete actions, and
 * an enable switch. The schedule rule is parsed from JSON on every bind. Switch changes and button
 * taps go out through the three callbacks, and starting a swipe closes the previously swiped row.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.widget.TextView
import cn.galtator.cloudphone.service.vo.TimingRebootScheduleRule
import cn.galtator.cloudphone.service.vo.TimingRebootTaskVo
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kyleduo.switchbutton.SwitchButton
import com.galtator.R

class TimingRebootTaskAdapter : BaseQuickAdapter<TimingRebootTaskVo, BaseViewHolder>(
    R.layout.item_timing_reboot_task,
    null,
) {
    var onToggleChanged: ((TimingRebootTaskVo, Int) -> Unit)? = null
    var onEditClick: ((TimingRebootTaskVo) -> Unit)? = null
    var onDeleteClick: ((TimingRebootTaskVo) -> Unit)? = null
    private var activeRow: TimingRebootSwipeRow? = null
    private val clockPattern = Regex("""\d{2}:\d{2}""")
    private val dayNames = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    override fun convert(holder: BaseViewHolder, item: TimingRebootTaskVo) {
        // A rule that fails to parse becomes null, and the text below falls back.
        val rule = runCatching {
            GsonUtils.fromJson(item.scheduleRule, TimingRebootScheduleRule::class.java)
        }.getOrNull()

        // Takes the first HH:MM in the rule time, then in nextFireTime, else "--"; "08:30:00"
        // shows as "08:30".
        val taskTime = rule?.time?.let { clockPattern.find(it)?.value }
            ?: item.nextFireTime?.let { clockPattern.find(it)?.value }
            ?: "--"

        val weekDays = rule?.weekDays.orEmpty()
        // Type 2, no days, or a list of seven all read as daily.
        val repeatText = if (
            item.scheduleType == 2 ||
            weekDays.isEmpty() ||
            weekDays.size == 7
        ) {
            context.getString(R.string.timing_reboot_task_daily)
        } else {
            // Days are 1-based starting at 周一, so [3, 1] becomes "周一、周三"; a value outside 1..7
            // gives an empty name.
            weekDays.sorted().joinToString("、") { dayNames.getOrElse(it - 1) { "" } }
        }

        holder.setText(R.id.tv_task_time, taskTime)
        holder.setText(
            R.id.tv_task_summary,
            context.getString(R.string.timing_reboot_task_summary, item.targetCount, repeatText),
        )

        val row = holder.itemView as TimingRebootSwipeRow
        row.closeActions()
        // Remembering the last swiped row lets a new swipe close it, even across recycled holders.
        row.onSwipeStarted = {
            if (activeRow != row) {
                activeRow?.closeActions()
            }
            activeRow = row
        }
        holder.getView<TextView>(R.id.btn_edit_task).setOnClickListener {
            row.closeActions()
            onEditClick?.invoke(item)
        }
        holder.getView<TextView>(R.id.btn_delete_task).setOnClickListener {
            row.closeActions()
            onDeleteClick?.invoke(item)
        }

        holder.getView<SwitchButton>(R.id.switch_task_enabled).apply {
            // Clearing the listener first stops the bound state from being reported as a toggle,
            // for this item or a recycled one.
            setOnCheckedChangeListener(null)
            isChecked = item.enabled == 1
            setOnCheckedChangeListener { _, nextChecked ->
                onToggleChanged?.invoke(item, if (nextChecked) 1 else 0)
            }
        }
    }
}
