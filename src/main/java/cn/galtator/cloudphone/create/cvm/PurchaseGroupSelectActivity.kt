/*
 * Lets the user pick a device group from a refreshable list, create a group by name, and return
 * the choice through a callback. start stores the callback in the companion and sends the current
 * group id as an extra, which setUp reads back before loading the list. Each load keeps only
 * non-negative ids and repairs selectedGroupId in the same fallback order that
 * resolveSelectedGroup and getCurrentSelectedGroup use: the kept id, then group 0, then the first
 * group.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.OperateGroupRequest
import cn.galtator.cloudphone.service.vo.ValidEquipmentStat
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.databinding.ActivityPurchaseGroupSelectBinding
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.SingleLineInputDialog
import kotlinx.coroutines.launch

class PurchaseGroupSelectActivity : BaseCompatActivity<ActivityPurchaseGroupSelectBinding>() {
    companion object {
        private const val EXTRA_CURRENT_GROUP_ID = "extra_current_group_id"
        /**
         * Held in the companion so it is reachable from the launched activity; set by start and
         * cleared after confirm or when the activity is finishing.
         */
        private var onSelectedCallback: ((ValidEquipmentStat) -> Unit)? = null

        fun start(
            activity: Activity,
            currentGroupId: Long?,
            onSelected: (ValidEquipmentStat) -> Unit
        ) {
            onSelectedCallback = onSelected
            val intent = Intent(activity, PurchaseGroupSelectActivity::class.java)
            // A null id is sent as 0L, the same default setUp uses, so both routes start from
            // group 0.
            intent.putExtra(EXTRA_CURRENT_GROUP_ID, currentGroupId ?: 0L)
            activity.startActivity(intent)
            // Called right after startActivity so the purchase-flow animations replace the default
            // ones for this launch.
            activity.applyPurchasePageEnterTransition()
        }

        /**
         * 辅助方法：在不打开 UI 的情况下，直接查询分组列表并返回应该被选中的那个组
         */
        suspend fun resolveSelectedGroup(currentGroupId: Long?): ValidEquipmentStat {
            val response = httpCall2(false) {
                ServiceManager.retrofit.getValidEquipmentStats()
            }
            // Null entries and negative ids are dropped, matching the filter in requestGroupList.
            val groups = (response.data ?: emptyList()).filterNotNull()
                .filter { it.groupId >= 0 }

            if (groups.isEmpty()) {
                // With no usable groups, a stat is built locally from the requested id (or 0) and
                // the default group name.
                return ValidEquipmentStat(
                    currentGroupId ?: 0L,
                    ResUtil.getString(R.string.default_group_name),
                    0
                )
            }

            // Example: for ids [5, 0, 7], a requested 7 returns 7, and a requested 9 or null
            // returns 0; for ids [5, 7], a requested 9 returns 5.
            val target = groups.find { it.groupId == (currentGroupId ?: 0L) }
                ?: groups.find { it.groupId == 0L } // 找不到当前 ID 时兜底到默认组
                ?: groups.first()

            return target
        }
    }

    /**
     * It may name a group absent from groupList until the next load repairs it.
     */
    private var selectedGroupId: Long = 0L

    private val groupList = ArrayList<ValidEquipmentStat>()

    private val groupAdapter: GroupSelectAdapter by lazy {
        // The adapter reads the selection through a provider, and a click writes the new id and
        // refreshes the label.
        GroupSelectAdapter(
            onClick = { group ->
                selectedGroupId = group.groupId
                updateCurrentGroupLabel()
            },
            selectedGroupIdProvider = { selectedGroupId }
        )
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityPurchaseGroupSelectBinding {
        return ActivityPurchaseGroupSelectBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        selectedGroupId = intent.getLongExtra(EXTRA_CURRENT_GROUP_ID, 0L)

        mBinding.ivClose.setOnClickListener { finish() }
        mBinding.tvNewGroup.setOnClickListener { showCreateGroupDialog() }

        mBinding.rvGroup.adapter = groupAdapter

        mBinding.srlGroup.setEnableLoadMore(false)
        mBinding.srlGroup.setOnRefreshListener {
            requestGroupList()
        }

        mBinding.btnConfirm.setOnClickListener {
            // getCurrentSelectedGroup returns null only for an empty list, where the button is
            // already disabled.
            val selectedGroup = getCurrentSelectedGroup() ?: return@setOnClickListener
            onSelectedCallback?.invoke(selectedGroup)
            // Cleared right after use so one start delivers at most one selection.
            onSelectedCallback = null
            finish()
        }

        requestGroupList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a real finish drops the callback; recreation for a configuration change keeps it
        // for the new instance.
        if (isFinishing) {
            onSelectedCallback = null
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit animations apply to this closing transition.
        applyPurchasePageExitTransition()
    }

    private fun showCreateGroupDialog() {
        val oneLineInputDialog = SingleLineInputDialog(this)
        oneLineInputDialog.setDialogTitle(ResUtil.getString(R.string.commons_new_group))
        oneLineInputDialog.setMaxLength(15)
        oneLineInputDialog.editText.hint = ResUtil.getString(R.string.please_input_group_name)
        oneLineInputDialog.setCancelClickListener(
            ResUtil.getString(R.string.commons_cancel)
        ) { popup, _ ->
            popup.dismissDialog()
        }
        oneLineInputDialog.setConfirmClickListener(
            ResUtil.getString(R.string.commons_confirm)
        ) { popup, _ ->
            val name = oneLineInputDialog.editText.text.toString().trim()
            if (name.isBlank()) {
                ToastUtils.showShort(R.string.group_name_can_not_empty)
                return@setConfirmClickListener
            }
            lifecycleScope.launch {
                val request = OperateGroupRequest(operateType = 1, groupName = name)
                val result = httpCall2(true) {
                    ServiceManager.retrofit.operateUserPadGroup(request)
                }
                // On failure the dialog stays open so the name can be edited and resubmitted.
                if (result.isBad()) {
                    return@launch
                }
                popup.dismissDialog()
                // 刷新列表并选中新建的分组
                requestGroupList(name)
            }
        }
        oneLineInputDialog.showDialog()
    }

    /**
     * 刷新分组列表，可指定优先选中的分组名称
     */
    fun requestGroupList(preferredGroupName: String? = null) {
        lifecycleScope.launch {
            val response = httpCall2(true) {
                ServiceManager.retrofit.getValidEquipmentStats()
            }
            if (response.isBad()) {
                // The spinner ends as failed, and the previous list and selection stay unchanged.
                mBinding.srlGroup.finishRefresh(false)
                return@launch
            }

            // 过滤掉负数无效分组
            val groups = (response.data ?: emptyList()).filterNotNull().filter { it.groupId >= 0 }
            groupList.clear()
            groupList.addAll(groups)

            // 自动选中刚创建的组，或者当前保持的组
            if (groupList.isNotEmpty()) {
                if (preferredGroupName != null) {
                    // The new group is matched by name, and the first match wins; with no match
                    // the previous id is kept.
                    selectedGroupId = groupList.find { it.groupName == preferredGroupName }?.groupId ?: selectedGroupId
                }
                
                // 如果此时连选中的都找不到（比如列表刚变了），默认兜底到 0，找不到 0 就选第一个
                if (groupList.none { it.groupId == selectedGroupId }) {
                    // Example: ids [3, 0] with selectedGroupId 9 give 0; ids [3, 4] give 3.
                    selectedGroupId = groupList.find { it.groupId == 0L }?.groupId ?: groupList.first().groupId
                }
            }

            // 刷新 UI
            updateCurrentGroupLabel()
            // toList passes a snapshot, so later clear and addAll calls on groupList cannot alter
            // what was submitted.
            groupAdapter.submit(groupList.toList())
            mBinding.tvEmpty.visibility = if (groupList.isEmpty()) View.VISIBLE else View.GONE
            mBinding.btnConfirm.isEnabled = groupList.isNotEmpty()
            
            mBinding.srlGroup.finishRefresh()
        }
    }

    private fun getCurrentSelectedGroup(): ValidEquipmentStat? {
        return groupList.find { it.groupId == selectedGroupId } 
            ?: groupList.find { it.groupId == 0L } 
            ?: groupList.firstOrNull()
    }

    private fun updateCurrentGroupLabel() {
        val currentGroup = getCurrentSelectedGroup()
        val groupName = currentGroup?.groupName ?: ResUtil.getString(R.string.default_group_name)
        mBinding.tvCurrentGroup.text = "当前：$groupName"
    }
}
