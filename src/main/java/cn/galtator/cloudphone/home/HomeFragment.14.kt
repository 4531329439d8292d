package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.ViewingPopup
import cn.galtator.cloudphone.helper.HomeSimpleModeStore
import cn.galtator.cloudphone.helper.VMOSMMKV
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {

    private lateinit var mHomeCVMAdapter: HomeCVMAdapter

    /**
     * Handles popup choices for the user id given at creation.
     */
    inner class ViewingPopupCallback(private val userId: String?) : ViewingPopup.Callback {
        override fun onClick(position: Int, type: HomeCVMAdapter.ViewSlotType) {
            if (type == HomeCVMAdapter.ViewSlotType.SINGLE && requireActivity() is MainActivity) {
                (requireActivity() as MainActivity).setHomeIcon()
            }
            if (type == HomeCVMAdapter.ViewSlotType.PENETRATE) {
                val currGroup = homeViewModel.selectedCVMGroup.value
                // Pads that can stream and, when paid monthly, are not yet expired
                val penedPadList = currGroup?.currUserPads?.filter {
                    it.canRenderStream() && (it.isPayMonthly() && !ExpiredTimerUtils.isExpired(it.authorizedExpirationTimeTamp) || !it.isPayMonthly())
                }
                if (penedPadList.isNullOrEmpty()) {
                    ToastUtils.showShort(getString(R.string.no_booted_pod_this_group))
                    // Returning here leaves the current slot type and layout untouched when the
                    // group has no eligible pad.
                    return
                }
            }
            homeViewModel.mCurrViewSlotType.value = type
            mHomeCVMAdapter.setViewSlotType(homeViewModel.mCurrViewSlotType.value!!)
            refreshViewSlotUI()
        }

        override fun onSwitch(value: Boolean) {
            val activeList = if (value) {
                val currGroup = homeViewModel.selectedCVMGroup.value
                // With the switch on, only pads whose status is 1 are listed.
                currGroup?.currUserPads?.filter { it.status == 1 }
            } else {
                val currGroup = homeViewModel.selectedCVMGroup.value
                currGroup?.currUserPads
            }
            val newDataList =
                activeList?.plus(HomeCVMAdapter.ViewSlotType.ADD)?.toMutableList() ?: mutableListOf()
            mHomeCVMAdapter.setData(newDataList)
            // The filter choice is saved so it persists across sessions.
            VMOSMMKV.config().putBoolean("only_show_boot_pod", value)
        }

        override fun onSimpleModeSwitch(value: Boolean) {
            // Preferences are stored per user, so a popup opened for a different or blank user id
            // changes nothing, which keeps one account's choice off another.
            if (userId.isNullOrBlank() || userId != UserManager.getUserInfo()?.userId) return
            HomeSimpleModeStore(requireContext()).setEnabled(userId, value)
            mHomeCVMAdapter.setSimpleMode(value)
            ToastUtils.showShort(
                if (value) {
                    getString(R.string.home_simple_mode_enabled)
                } else {
                    getString(R.string.home_simple_mode_disabled)
                }
            )
        }

    }
}
