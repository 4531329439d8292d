/*
 * Sets the time and week days of a timing-reboot task, either creating it over a list of device
 * ids or editing an existing task. The mode depends on taskId: above 0 means edit. Two
 * NumberAdapter lists pick the hour and minute. save serializes them with weekDays as a
 * TimingRebootScheduleRule JSON string and sends the create or update request. On success it swaps
 * the setting layout for the success layout. The extras read in setUp come from start or
 * startEdit.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.TimingRebootCreateRequest
import cn.galtator.cloudphone.service.vo.TimingRebootScheduleRule
import cn.galtator.cloudphone.service.vo.TimingRebootUpdateRequest
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityTimingRebootSettingBinding
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Creates a timing-reboot task over the given devices, or edits the time and days of an existing
 * one; on success it shows the next fire time the server computed.
 */
class TimingRebootSettingActivity : BaseCompatActivity<ActivityTimingRebootSettingBinding>() {

    /**
     * There are 24 rows (00 to 23) for hours and 60 rows (00 to 59) for minutes, and the selected
     * row number is the value itself.
     */
    private val hours = NumberAdapter(24)
    private val minutes = NumberAdapter(60)
    /**
     * Days are numbered 1 to 7, and day n is shown as DAY_NAMES[n - 1].
     */
    private var weekDays: List<Int> = ALL_DAYS
    /**
     * 0 means create mode; start never sets this extra.
     */
    private var taskId = 0L

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityTimingRebootSettingBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        // Without the extra, the list is empty, as in edit mode.
        val equipmentIds = intent.getLongArrayExtra(EXTRA_EQUIPMENT_IDS)?.toList().orEmpty()
        taskId = intent.getLongExtra(EXTRA_TASK_ID, 0L)
        // When creating, the defaults are 03:00 and all seven days.
        hours.selected = intent.getIntExtra(EXTRA_HOUR, 3)
        minutes.selected = intent.getIntExtra(EXTRA_MINUTE, 0)
        // A missing array keeps ALL_DAYS.
        intent.getIntArrayExtra(EXTRA_WEEK_DAYS)?.let { weekDays = it.toList() }
        // In edit mode no ids are passed, so the device count comes from the target-count extra
        // instead.
        val count = if (taskId > 0) intent.getIntExtra(EXTRA_TARGET_COUNT, 0) else equipmentIds.size
        mBinding.settingTitle.titleText.text = getString(R.string.timing_reboot_setting_title)
        mBinding.settingTitle.iconBackIcon.setOnClickListener { finish() }
        mBinding.tvDeviceCount.text = getString(R.string.timing_reboot_device_count, count)
        mBinding.rvHour.layoutManager = LinearLayoutManager(this)
        mBinding.rvHour.adapter = hours
        mBinding.rvMinute.layoutManager = LinearLayoutManager(this)
        mBinding.rvMinute.adapter = minutes
        showWeekDays()
        mBinding.clRepeat.setOnClickListener { chooseWeekDays() }
        mBinding.btnComplete.setOnClickListener { save(equipmentIds) }
        mBinding.btnViewTaskList.setOnClickListener { finish() }
    }

    private fun showWeekDays() {
        // All seven days show as daily. Otherwise the days are sorted before naming, e.g. [5, 1,
        // 3] shows the names of days 1, 3 and 5 joined by "、".
        mBinding.tvRepeatDays.text = if (weekDays.size == 7) getString(R.string.timing_reboot_task_daily)
        else weekDays.sorted().joinToString("、") { DAY_NAMES[it - 1] }
    }

    private fun chooseWeekDays() {
        // Checkbox index i stands for day i + 1.
        val checked = BooleanArray(7) { (it + 1) in weekDays }
        AlertDialog.Builder(this)
            .setMultiChoiceItems(DAY_NAMES.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.commons_confirm) { _, _ ->
                val days = (1..7).filter { checked[it - 1] }
                // A task needs at least one day; an empty choice keeps the previous days.
                if (days.isNotEmpty()) weekDays = days
                // The label is refreshed even when an empty choice kept the old days.
                showWeekDays()
            }
            .setNegativeButton(R.string.commons_cancel, null)
            .show()
    }

    private fun save(equipmentIds: List<Long>) {
        // Create mode with no devices sends nothing.
        if (taskId <= 0 && equipmentIds.isEmpty()) return
        // For example, hour 3 and minute 5 give "03:05", which is sent with weekDays inside the
        // JSON rule string.
        val rule = Gson().toJson(TimingRebootScheduleRule("%02d:%02d".format(hours.selected, minutes.selected), weekDays))
        lifecycleScope.launch {
            showCommonLoading()
            // Edit sends the task id with the rule; create sends the rule with the device ids.
            val result = if (taskId > 0) httpCall2 { updateTimingRebootTask(TimingRebootUpdateRequest(taskId, rule)) }
            else httpCall2 { createTimingRebootTask(TimingRebootCreateRequest(rule, equipmentIds)) }
            // The loading dialog is dismissed before the result is checked, so it closes on
            // failure too.
            dismissLoading()
            if (!result.isOk()) {
                // The server's message is shown, or the generic error text if the message is
                // blank.
                ToastUtils.showShort(result.msg.ifBlank { getString(R.string.commons_request_error) })
                return@launch
            }
            mBinding.layoutSetting.isVisible = false
            mBinding.layoutSuccess.isVisible = true
            mBinding.tvSuccessTitle.text = getString(R.string.timing_reboot_saved)
            // A missing next fire time is shown as an empty value in the formatted text.
            mBinding.tvNextFireTime.text = getString(R.string.timing_reboot_next_fire_time, result.data?.nextFireTime.orEmpty())
        }
    }

    /**
     * A single-choice list of two-digit numbers from 0 to count - 1, where the row position is the
     * value.
     */
    private class NumberAdapter(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var selected = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply {
                gravity = Gravity.CENTER
                minHeight = ConvertUtils.dp2px(40f)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).apply {
                text = "%02d".format(position)
                // The selected row is drawn in blue and the others in grey.
                setTextColor(if (position == selected) Color.parseColor("#FF1E88E5") else Color.parseColor("#FF757575"))
                setOnClickListener {
                    // The click reads the holder's current position, not the captured one, then
                    // rebinds every row so only the new row is highlighted.
                    selected = holder.bindingAdapterPosition
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount() = count
    }

    companion object {
        private const val EXTRA_EQUIPMENT_IDS = "extra_equipment_ids"
        private const val EXTRA_TASK_ID = "extra_task_id"
        private const val EXTRA_TARGET_COUNT = "extra_target_count"
        private const val EXTRA_HOUR = "extra_hour"
        private const val EXTRA_MINUTE = "extra_minute"
        private const val EXTRA_WEEK_DAYS = "extra_week_days"
        private val ALL_DAYS = listOf(1, 2, 3, 4, 5, 6, 7)
        private val DAY_NAMES = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

        /**
         * Opens create mode with the given devices; the time and days take their defaults.
         */
        fun start(context: Context, equipmentIds: List<Long>) {
            context.startActivity(
                Intent(context, TimingRebootSettingActivity::class.java)
                    .putExtra(EXTRA_EQUIPMENT_IDS, equipmentIds.toLongArray())
            )
        }

        /**
         * Opens edit mode with the task's current time and days, and its device count shown in
         * place of an id list.
         */
        fun startEdit(context: Context, taskId: Long, targetCount: Int, hour: Int, minute: Int, weekDays: List<Int>) {
            context.startActivity(
                Intent(context, TimingRebootSettingActivity::class.java)
                    .putExtra(EXTRA_TASK_ID, taskId)
                    .putExtra(EXTRA_TARGET_COUNT, targetCount)
                    .putExtra(EXTRA_HOUR, hour)
                    .putExtra(EXTRA_MINUTE, minute)
                    .putExtra(EXTRA_WEEK_DAYS, weekDays.toIntArray())
            )
        }
    }
}
