/*
 * Lists scheduled reboot tasks for the equipment ids passed in the launching intent, fetched page
 * by page from the server and shown with pull-to-refresh and load-more. setUp reads the ids, wires
 * the adapter and refresh callbacks, and starts the first load; onResume reloads on each later
 * return to the screen. Edit, delete and toggle actions each run a request in lifecycleScope, then
 * reload the list or open another screen. Paging state (currentPage, hasMore, isLoading) and
 * taskList are changed only inside loadTasks, so every refresh goes through it.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.TimingRebootListRequest
import cn.galtator.cloudphone.service.vo.TimingRebootScheduleRule
import cn.galtator.cloudphone.service.vo.TimingRebootTaskVo
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.galtator.R
import com.galtator.databinding.ActivityTimingRebootTaskListBinding
import com.galtator.databinding.CommonEmptyViewBinding
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

class TimingRebootTaskListActivity : BaseCompatActivity<ActivityTimingRebootTaskListBinding>() {

    /**
     * Empty when the intent has no ids extra, which disables adding and sends no target filter.
     */
    private var equipmentIds: List<Long> = emptyList()
    private val taskAdapter = TimingRebootTaskAdapter()
    /**
     * Collects every page loaded since the last refresh; the adapter gets a copy of it after each
     * load.
     */
    private val taskList = mutableListOf<TimingRebootTaskVo>()
    /**
     * Set while a list request is running, so overlapping refresh or load-more calls are dropped.
     */
    private var isLoading = false
    /**
     * Next page to request, starting at 1 and reset by a refresh.
     */
    private var currentPage = 1
    /**
     * Cleared once the loaded count reaches the server total, which makes further load-more calls
     * return at once.
     */
    private var hasMore = true
    private var isFirstResume = true

    override fun inflateViewBinding(inflater: LayoutInflater) =
        ActivityTimingRebootTaskListBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        equipmentIds = intent.getLongArrayExtra(EXTRA_EQUIPMENT_IDS)?.toList().orEmpty()
        mBinding.settingTitle.titleText.setText(getString(R.string.timing_reboot_task_list_title))
        mBinding.settingTitle.iconBackIcon.setOnClickListener { finish() }
        // Without ids there is no target for a new task, so the add button stays disabled.
        mBinding.btnAddTask.isEnabled = equipmentIds.isNotEmpty()
        mBinding.btnAddTask.setOnClickListener { TimingRebootSettingActivity.start(this, equipmentIds) }

        val emptyViewBinding = CommonEmptyViewBinding.inflate(LayoutInflater.from(this))
        taskAdapter.setEmptyView(emptyViewBinding.root)
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        taskAdapter.setOnItemClickListener { _, _, position ->
            val item = taskAdapter.getItem(position)
            // If the stored rule can't be parsed or lacks a time, the exception is swallowed and
            // the click opens nothing.
            runCatching {
                val rule = Gson().fromJson(item.scheduleRule, TimingRebootScheduleRule::class.java)
                TimingRebootTaskTargetsActivity.start(this, item.taskId, rule.time)
            }
        }
        taskAdapter.setOnItemLongClickListener { _, _, position ->
            showEditDeleteDialog(taskAdapter.getItem(position)); true
        }
        taskAdapter.onEditClick = this::doEditTask
        taskAdapter.onDeleteClick = this::confirmDeleteTask
        taskAdapter.onToggleChanged = { task, enabled -> doToggleTask(task, enabled) }
        mBinding.recyclerView.adapter = taskAdapter
        mBinding.smartRefresh.setOnRefreshListener { loadTasks(isRefresh = true) }
        mBinding.smartRefresh.setOnLoadMoreListener { loadTasks(isRefresh = false) }
        loadTasks(isRefresh = true)
    }

    override fun onResume() {
        super.onResume()
        // 首次 onResume 时 setUp 已加载过列表，不再重复刷新
        if (!isFirstResume) loadTasks(isRefresh = true)
        isFirstResume = false
    }

    /**
     * A refresh resets paging and replaces the list, while load-more appends the next page; either
     * way the refresh layout is finished with the matching success or failure state.
     */
    private fun loadTasks(isRefresh: Boolean = false) {
        // A call made while another request runs is dropped, not queued, so a refresh asked for at
        // that moment doesn't happen.
        if (isLoading) return
        if (isRefresh) {
            currentPage = 1
            hasMore = true
        }
        if (!hasMore) return
        isLoading = true
        lifecycleScope.launch {
            val req = TimingRebootListRequest(
                pageNum = currentPage,
                pageSize = 20,
                taskType = 101,
                targetUuid = equipmentIds.singleOrNull(),
            )
            val result = httpCall2 { loadTaskListResponse(req) }
            isLoading = false
            if (result.isOk() && result.data != null) {
                val data = result.data
                if (isRefresh) taskList.clear()
                taskList.addAll(data.records)
                // A copy is handed over so later changes to taskList don't alter the adapter's
                // list directly.
                taskAdapter.setNewInstance(taskList.toMutableList())
                currentPage++
                hasMore = taskList.size < data.total
                if (isRefresh) {
                    mBinding.smartRefresh.finishRefresh()
                    mBinding.smartRefresh.setNoMoreData(!hasMore)
                } else {
                    if (hasMore) mBinding.smartRefresh.finishLoadMore()
                    else mBinding.smartRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                if (isRefresh) {
                    mBinding.smartRefresh.finishRefresh(false)
                } else {
                    mBinding.smartRefresh.finishLoadMore(false)
                }
                // A blank server message falls back to the generic request error text.
                ToastUtils.showShort(result.msg.ifBlank { getString(R.string.commons_request_error) })
            }
        }
    }

    /**
     * enabled is the adapter's on/off value as an Int; the list is reloaded whether the request
     * fails or succeeds.
     */
    private fun doToggleTask(task: TimingRebootTaskVo, enabled: Int) {
        lifecycleScope.launch {
            val result = httpCall2 { toggleTaskResponse(task, enabled) }
            if (!result.isOk()) {
                ToastUtils.showShort(result.msg.ifBlank { getString(R.string.commons_request_error) })
            }
            // The list is reloaded so the switch shows the server's state again.
            loadTasks(isRefresh = true)
        }
    }

    private fun showEditDeleteDialog(task: TimingRebootTaskVo) {
        TimingRebootEditDeleteDialog(
            taskName = task.taskName,
            onEditClick = { doEditTask(task) },
            onDeleteClick = { confirmDeleteTask(task) },
        ).show(supportFragmentManager, "TimingRebootEditDeleteDialog")
    }

    /**
     * Loads the task's details first, because the schedule rule in that response supplies the
     * hour, minute and days for the edit screen.
     */
    private fun doEditTask(task: TimingRebootTaskVo) {
        lifecycleScope.launch {
            showCommonLoading()
            val result = httpCall2 { editTaskResponse(task) }
            dismissLoading()
            if (result.isOk() && result.data != null) {
                val timingRule = runCatching {
                    Gson().fromJson(result.data.scheduleRule, TimingRebootScheduleRule::class.java)
                }.getOrNull()
                // For "07:30" this gives ["07", "30"], so hour 7 and minute 30; a part that is
                // missing or not a number becomes 0.
                val timeParts = runCatching { timingRule!!.time.split(":") }.getOrNull()
                if (timingRule == null || timeParts == null) {
                    ToastUtils.showShort(getString(R.string.commons_request_error))
                    return@launch
                }
                val editHour = timeParts.getOrNull(0)?.toIntOrNull() ?: 0
                val editMinute = timeParts.getOrNull(1)?.toIntOrNull() ?: 0
                // A rule with no week days is treated as repeating on all seven days.
                val weekDays = timingRule.weekDays ?: listOf(1, 2, 3, 4, 5, 6, 7)
                TimingRebootSettingActivity.startEdit(
                    this@TimingRebootTaskListActivity,
                    task.taskId,
                    result.data.targetCount,
                    editHour,
                    editMinute,
                    weekDays,
                )
            } else {
                ToastUtils.showShort(result.msg.ifBlank { getString(R.string.commons_request_error) })
            }
        }
    }

    /**
     * Deletion only runs after the user confirms; cancel just closes the dialog.
     */
    private fun confirmDeleteTask(task: TimingRebootTaskVo) {
        MessageAlertDialog(this)
            .setMessage(getString(R.string.timing_reboot_task_delete_confirm))
            .setDialogTitle(getString(R.string.timing_reboot_delete_title))
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ -> dialog.dismissDialog() }
            .setConfirmClickListener(R.string.timing_reboot_task_delete) { dialog, _ ->
                dialog.dismissDialog(); doDeleteTask(task)
            }
            .showDialog()
    }

    private fun doDeleteTask(task: TimingRebootTaskVo) {
        lifecycleScope.launch {
            showCommonLoading()
            val result = httpCall2 { deleteTaskResponse(task) }
            dismissLoading()
            // On success the list is reloaded from page 1 so the removed task disappears.
            if (result.isOk()) {
                loadTasks(isRefresh = true)
            } else {
                ToastUtils.showShort(result.msg.ifBlank { getString(R.string.commons_request_error) })
            }
        }
    }

    companion object {
        private const val EXTRA_EQUIPMENT_IDS = "extra_equipment_ids"

        /**
         * Wraps a single Int id as a one-element Long list, so the list screen filters by that
         * target.
         */
        fun start(context: Context, equipmentId: Int) {
            start(context, listOf(equipmentId.toLong()))
        }

        fun start(context: Context, equipmentIds: List<Long>) {
            val intent = Intent(context, TimingRebootTaskListActivity::class.java)
            intent.putExtra(EXTRA_EQUIPMENT_IDS, equipmentIds.toLongArray())
            context.startActivity(intent)
        }
    }
}
