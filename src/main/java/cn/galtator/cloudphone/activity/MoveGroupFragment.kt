/*
 * Lists device groups and moves the cached cloud phones into the group the user taps. On view
 * creation it reads the group list and the selected phones' equipment ids from PodsCache, shows
 * only groups with non-negative ids, and sends each item child click to operateGroup. That method
 * builds a move request with the target group, and adds a source group only when every moved phone
 * resolves to one shared group. On success it records the change, applies the same event to
 * mGroupList, posts it on the global event bus and calls finish. A flag ignores new taps until the
 * running request ends.
 */
package cn.galtator.cloudphone.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.activity.adapter.MoveGroupListAdapter
import cn.galtator.cloudphone.home.viewmodel.currentDeviceListV2GroupChanges
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.OperateGroupRequest
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.databinding.FragmentMoveGroupBinding
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.finish
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.LinearSpaceItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoveGroupFragment : BaseCompatFragment<FragmentMoveGroupBinding>() {


    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMoveGroupBinding {
        return FragmentMoveGroupBinding.inflate(inflater)
    }

    /**
     * Set just before the coroutine starts and cleared in its finally block, so taps made while a
     * move is pending are ignored.
     */
    private var moveInProgress = false

    private var mGroupList:ArrayList<CVMGroup>? = null
    private var moveGroupListAdapter:MoveGroupListAdapter? = null
    /**
     * Equipment ids of every phone in PodsCache.cloudVMList when the view was created; null when
     * that cache is null.
     */
    private var toBeMovedList:ArrayList<Int>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.moveGroup.iconBackIcon.setOnClickListener {
            requireActivity().finish()
        }
        mBinding.moveGroup.titleText.text = ResUtil.getString(R.string.move_device_to_group)

        mGroupList = PodsCache.cvmGroupList
        toBeMovedList = PodsCache.cloudVMList?.map { it.equipmentId }?.let { ArrayList(it) }
        moveGroupListAdapter = MoveGroupListAdapter(R.layout.item_move_group_layout)
        mBinding.groupList.adapter = moveGroupListAdapter
        mBinding.groupList.addItemDecoration(LinearSpaceItemDecoration(ConvertUtils.dp2px(8f)))
        // Groups with negative ids are not offered as targets; operateGroup also rejects negative
        // ids.
        moveGroupListAdapter?.setNewInstance(mGroupList?.filter { it.groupId >= 0 }?.toMutableList())

        moveGroupListAdapter?.setOnItemChildClickListener { _, _, position ->
            val item = moveGroupListAdapter?.getItem(position)

            // When no item is found at the clicked position, the user is asked to retry and no
            // request is sent.
            if (item == null) {
                ToastUtils.showLong(R.string.please_retry)
                return@setOnItemChildClickListener
            }

            operateGroup(
                newGroupId = item.groupId,
                groupName = item.groupName,
                toBeMovedList = toBeMovedList
            )

        }
    }

    /**
     *
     * @param newGroupId    目标分组ID
     * @param groupName     分组名称
     * @param toBeMovedList 被移动的云手机ID集合
     */
    private fun operateGroup(
        newGroupId: Int? = null,
        groupName: String? = null,
        toBeMovedList: ArrayList<Int>? = null
    ) {
        if (moveInProgress) {
            return
        }
        // A null or negative target, or no phones to move, returns before the flag is set, so no
        // loading is shown and no request is made.
        if (newGroupId == null || newGroupId < 0 || toBeMovedList.isNullOrEmpty()) {
            return
        }
        moveInProgress = true
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val movedIds = toBeMovedList.toSet()

                // Only phones whose id is in the moved set are resolved, giving one possibly null
                // source entry per matching phone.
                val sourceGroups = (PodsCache.cloudVMList.orEmpty())
                    .filter { it.equipmentId in movedIds }
                    .map { phone -> resolveGroupMoveSource(phone, mGroupList.orEmpty()) }

                val body = OperateGroupRequest().apply {
                    operateType = 3
                    equipmentList = toBeMovedList
                    this.newGroupId = newGroupId
                    this.groupName = groupName
                    // Example: moving ids 5 and 7 whose sources resolve to groups 2 and 2 gives
                    // oldGroupId 2. Sources 2 and 4 give null, because singleOrNull fails on two
                    // distinct values. A phone missing from the cache, or resolving to null, also
                    // gives null.
                    val allHaveSourceGroup =
                        sourceGroups.size == movedIds.size && sourceGroups.all { it != null }
                    oldGroupId = if (allHaveSourceGroup) {
                        sourceGroups.filterNotNull().distinct().singleOrNull()
                    } else {
                        null
                    }
                }
                showCommonLoading()
                val response = httpCall2 {
                    operateUserPadGroup(body)
                }
                // When the response is not ok, nothing is recorded or posted and the screen stays
                // open; the finally block still resets the flag, so the user can pick again.
                if (response.isOk) {
                    // Records the same operate type and oldGroupId that were sent in the request
                    // body.
                    currentDeviceListV2GroupChanges().record(
                        operateType = 3,
                        groupId = body.oldGroupId,
                        groupName = null,
                        targetGroupId = newGroupId,
                        equipmentIds = toBeMovedList,
                        groups = mGroupList.orEmpty()
                    )
                    val event = deviceListV2GroupEvent(
                        operation = 3,
                        groupId = body.oldGroupId,
                        newGroupId = newGroupId,
                        equipmentIds = toBeMovedList
                    )
                    applyDeviceListV2GroupEvent(mGroupList, event)
                    GlobalEventBus.getInstance().publisher.post(event)
                    ToastUtils.showLong(getString(R.string.operate_success))
                    finish()
                }
            } finally {
                // Runs after success, after failure and also when the coroutine throws or is
                // cancelled, so the loading view never stays up.
                moveInProgress = false
                dismissLoading()
            }
        }
    }
}
