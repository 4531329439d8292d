/*
 * Shows the devices attached to one timed-reboot task as a paged list, and lets the user add
 * devices through a group picker or remove one after a confirmation dialog. Lists are fetched page
 * by page, and the search box filters only the records each fetched page returns. The flags
 * isLoading and isUpdating block each other, so a list load and a change to the targets never run
 * at the same time. After each successful add or remove, the list reloads from page 1.
 */
package cn.galtator.cloudphone.home.timingreboot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.TimingRebootAddTargetsRequest
import cn.galtator.cloudphone.service.vo.TimingRebootRemoveTargetRequest
import cn.galtator.cloudphone.service.vo.TimingRebootTargetVo
import cn.galtator.cloudphone.service.vo.TimingRebootTargetsRequest
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.databinding.ActivityTimingRebootTaskTargetsBinding
import com.galtator.databinding.CommonEmptyViewBinding
import com.galtator.utils.ex.generateGroupManageIntent
import com.galtator.utils.ex.waitGroupResults
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimingRebootTaskTargetsActivity : BaseCompatActivity<ActivityTimingRebootTaskTargetsBinding>() {

    companion object {
        private const val EXTRA_TASK_ID = "extra_task_id"
        private const val EXTRA_TASK_NAME = "extra_task_name"
        private const val PAGE_SIZE = 20

        /**
         * The task id and name travel as intent extras, which setUp reads back.
         */
        fun start(context: Context, taskId: Long, taskName: String) {
            val intent = Intent(context, TimingRebootTaskTargetsActivity::class.java).apply {
                putExtra(EXTRA_TASK_ID, taskId)
                putExtra(EXTRA_TASK_NAME, taskName)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays -1 when the launching intent carries no task id.
     */
    private var taskId: Long = -1
    private val targetsAdapter = TimingRebootTargetsAdapter()
    /**
     * Collects every page loaded since the last refresh; the adapter is handed a copy of it after
     * each page.
     */
    private val targetsList = mutableListOf<TimingRebootTargetVo>()
    /**
     * One-based number of the next page to request; it advances only after a successful load.
     */
    private var currentPage = 1
    private var isLoading = false
    private var isUpdating = false
    private var hasMore = true
    private var searchKeyword = ""
    /**
     * Holds the pending debounced search so that each keystroke can cancel the one before it.
     */
    private var searchJob: Job? = null

    /**
     * Picked devices are turned into numeric equipment ids. An empty selection sends no request.
     */
    private val addDevicesLauncher = waitGroupResults { _, devices ->
        val equipmentIds = devices.map { device ->
            device.equipmentId.toLong()
        }
        if (equipmentIds.isNotEmpty()) {
            updateTargets {
                addTimingRebootTargets(TimingRebootAddTargetsRequest(taskId = taskId, equipmentIds = equipmentIds))
            }
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityTimingRebootTaskTargetsBinding {
        return ActivityTimingRebootTaskTargetsBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        // The -1 default matches the field's initial value.
        taskId = intent.getLongExtra(EXTRA_TASK_ID, -1)
        val taskName = intent.getStringExtra(EXTRA_TASK_NAME).orEmpty()
        mBinding.settingTitle.titleText.text = getString(R.string.timing_reboot_targets_title)
        mBinding.settingTitle.iconBackIcon.setOnClickListener { finish() }
        if (taskName.isNotBlank()) {
            mBinding.settingTitle.rightText.text = getString(R.string.timing_reboot_reboot_time, taskName)
        }
        targetsAdapter.setEmptyView(CommonEmptyViewBinding.inflate(LayoutInflater.from(this)).root)
        targetsAdapter.onRemoveClick = ::confirmRemoveTarget
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = targetsAdapter
        mBinding.btnAddTarget.setOnClickListener { openAddDevicePicker() }
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s?.toString().orEmpty()
                searchJob?.cancel()
                // Debounce: the reload runs only if no further text change arrives within 300 ms.
                searchJob = lifecycleScope.launch {
                    delay(300)
                    loadTargets(refresh = true)
                }
            }
        })
        mBinding.ivSearch.setOnClickListener { loadTargets(refresh = true) }
        mBinding.smartRefresh.setOnRefreshListener { loadTargets(refresh = true) }
        mBinding.smartRefresh.setOnLoadMoreListener { loadTargets(refresh = false) }
        loadTargets(refresh = true)
    }

    /**
     * Does nothing while a load or update is running, so a refresh asked for at that moment is
     * dropped rather than queued.
     */
    private fun loadTargets(refresh: Boolean = false) {
        if (isLoading || isUpdating) {
            return
        }
        if (refresh) {
            currentPage = 1
            hasMore = true
        }
        if (!hasMore) {
            return
        }
        isLoading = true
        lifecycleScope.launch {
            val result = httpCall2 {
                getTimingRebootTaskTargets(
                    TimingRebootTargetsRequest(taskId = taskId, pageNo = currentPage, pageSize = PAGE_SIZE)
                )
            }
            // Cleared before the result is handled, so a failed response does not leave further
            // loads blocked.
            isLoading = false
            val page = result.data
            if (result.isOk() && page != null) {
                if (refresh) {
                    targetsList.clear()
                }
                // Filtering happens on the client and only within the current page. A page can
                // therefore add fewer than PAGE_SIZE rows, or none, while more pages still exist.
                val filtered = if (searchKeyword.isBlank()) {
                    page.records
                } else {
                    page.records.filter { item ->
                        item.padName.contains(searchKeyword, ignoreCase = true) || item.equipmentId.contains(
                            searchKeyword
                        )
                    }
                }
                targetsList.addAll(filtered)
                targetsAdapter.setNewInstance(targetsList.toMutableList())
                // Uses the server total, not the filtered count. With a total of 45, page 1 gives
                // 20<45 and page 2 gives 40<45, so more pages remain; page 3 gives 60<45, so
                // loading stops.
                hasMore = currentPage * PAGE_SIZE < page.total
                currentPage++
                if (refresh) {
                    mBinding.smartRefresh.finishRefresh()
                    // Tells the refresh layout whether it should still offer load-more after page
                    // 1.
                    mBinding.smartRefresh.setNoMoreData(!hasMore)
                } else if (hasMore) {
                    mBinding.smartRefresh.finishLoadMore()
                } else {
                    mBinding.smartRefresh.finishLoadMoreWithNoMoreData()
                }
            } else {
                if (refresh) {
                    mBinding.smartRefresh.finishRefresh(false)
                } else {
                    mBinding.smartRefresh.finishLoadMore(false)
                }
                // Falls back to a generic message when the server message is blank.
                ToastUtils.showShort(result.msg.ifBlank { getString(R.string.commons_request_error) })
            }
        }
    }

    private fun openAddDevicePicker() {
        if (isLoading || isUpdating) {
            return
        }
        // Held for the whole prefetch of existing targets, so list loads and other updates stay
        // blocked until the picker opens.
        isUpdating = true
        lifecycleScope.launch {
            showCommonLoading()
            try {
                val existingTargetIds = loadActiveTargetIds()
                // Opens no picker when the existing targets cannot be listed in full, so devices
                // already attached are never offered again.
                if (existingTargetIds == null) {
                    ToastUtils.showShort(R.string.commons_request_error)
                    return@launch
                }
                val params = GroupManageParams(
                    botFuncText = getString(R.string.timing_reboot_target_add_selected),
                    deviceSelectionMode = true,
                    availableOwnedDevicesOnly = true,
                    excludedEquipmentIds = existingTargetIds
                )
                // If no intent can be built, the finally block still clears the flag and the
                // loading state.
                val intent = generateGroupManageIntent(params) ?: return@launch
                addDevicesLauncher.launch(intent)
            } finally {
                isUpdating = false
                dismissLoading()
            }
        }
    }

    // Collects the ids of all active targets page by page; returns null if any page is missing or inconsistent.
    private suspend fun loadActiveTargetIds(): Set<Long>? {
        // A set that keeps insertion order, so a repeated id shows up as a failed add.
        val ids = linkedSetOf<Long>()
        var pageNo = 1
        var total: Int? = null
        while (true) {
            // Asks only for targets with status 1.
            val response = httpCall2(false) {
                getTimingRebootTaskTargets(
                    TimingRebootTargetsRequest(
                        taskId = taskId,
                        pageNo = pageNo,
                        pageSize = PAGE_SIZE,
                        status = 1
                    )
                )
            }
            val page = (if (response.isOk()) response.data else null) ?: return null
            // Rejects the listing when a page's number is not the one requested, or when the total
            // changes between pages. It also rejects an empty page that arrives before the total
            // is reached, which keeps the loop from spinning forever.
            if (page.pageNo != pageNo || (total != null && page.total != total) ||
                (page.records.isEmpty() && ids.size < page.total)
            ) {
                return null
            }
            page.records.forEach { target ->
                val equipmentId = target.equipmentId.toLongOrNull() ?: return null
                if (!ids.add(equipmentId)) {
                    return null
                }
            }
            total = page.total
            pageNo++
            if (ids.size >= page.total) {
                return if (ids.size == page.total) ids else null
            }
        }
    }

    private fun confirmRemoveTarget(targetId: Long, padName: String) {
        // Ignores taps while an update runs; a tap during a list load reaches updateTargets, which
        // shows the loading toast.
        if (isUpdating) {
            return
        }
        MessageAlertDialog(this)
            .setMessage(getString(R.string.timing_reboot_target_remove_confirm, padName))
            .setDialogTitle(getString(R.string.timing_reboot_target_remove))
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ -> dialog.dismissDialog() }
            .setConfirmClickListener(R.string.timing_reboot_target_remove) { dialog, _ ->
                dialog.dismissDialog()
                // The list reloads only after the server confirms the removal.
                updateTargets {
                    removeTimingRebootTarget(
                        TimingRebootRemoveTargetRequest(taskId = taskId, targetId = targetId)
                    )
                }
            }
            .showDialog()
    }

    /**
     * Takes the API call as a lambda on ApiService, so adding and removing share the same busy
     * check, loading indicator and reload.
     */
    private fun updateTargets(request: suspend ApiService.() -> BaseResponseV2<Any>) {
        if (isUpdating || isLoading) {
            ToastUtils.showShort(R.string.loading)
            return
        }
        isUpdating = true
        lifecycleScope.launch {
            showCommonLoading()
            val response = try {
                httpCall2(false, retrofitBlock = request)
            } finally {
                // Cleared before the response is checked, because loadTargets refuses to start
                // while isUpdating is set and the reload below would otherwise be skipped.
                isUpdating = false
                dismissLoading()
            }
            if (response.isOk()) {
                // A full refresh resets paging and hasMore, so the list reflects the changed
                // target set.
                loadTargets(refresh = true)
            } else {
                ToastUtils.showShort(response.msg.ifBlank { getString(R.string.commons_request_error) })
            }
        }
    }

}
