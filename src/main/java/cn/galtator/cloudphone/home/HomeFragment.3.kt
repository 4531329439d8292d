package cn.galtator.cloudphone.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.constant.Constant
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.service.VMOSServer
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.mars.xlog.Log
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.ex.isPayMonthly
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.launch

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {
    private lateinit var mHomeCVMAdapter: HomeCVMAdapter

    private var isHomeSearchExpanded: Boolean = false

    private var isHomeSearchCollapsing: Boolean = false

    private fun initActivity() {
        // Tied to the view lifecycle, so the request is cancelled before mBinding outlives the
        // view.
        viewLifecycleOwner.lifecycleScope.launch {
            httpCall2(false) {
                VMOSServer.getHomeService().getActivityData(Constant.validParams())
            }.apply {
                // On failure the float ball keeps whatever visibility the layout gives it.
                if (isBad()) {
                    Log.e("VMOS-HomeFragment2", "getActivityData: error ${GsonUtils.toJson(this)}")
                    return@launch
                }

                // A null entry or one missing either image never matches, so the first entry with
                // both images wins.
                data?.find {
                    !it?.mobileFloatBall.isNullOrBlank() && !it?.mobileCloseBallImg.isNullOrBlank()
                }.apply {
                    if (this == null) {
                        mBinding.clFloatBall.gone()
                        return@apply
                    }
                    mBinding.clFloatBall.visible()
                    GlideUtils.load(mBinding.ivFloatImage, this.mobileFloatBall)
                    GlideUtils.load(mBinding.ivFloatHide, this.mobileCloseBallImg)

                    // Sets the first state from the stored flag before any click can change it.
                    updateFloatView()

                    mBinding.ivFloatClose.setOnClickListener {
                        // Closing collapses the ball to its hide image; tapping that image shows
                        // the full ball again.
                        VMOSMMKV.Default.setFloatActivityShow(false)
                        updateFloatView()
                    }
                    mBinding.ivFloatHide.setOnClickListener {
                        VMOSMMKV.Default.setFloatActivityShow(true)
                        updateFloatView()
                    }
                    mBinding.ivFloatImage.setOnClickListener {
                        WebViewActivity.startWebViewActivity(
                            requireActivity(), this?.targetUrlTitle ?: "", this?.targetUrl,
                        )
                    }
                }
            }
        }
    }

    private fun updateFloatView() {
        if (VMOSMMKV.Default.isFloatActivityShow()) {
            mBinding.ivFloatImage.visible()
            mBinding.ivFloatClose.visible()
            mBinding.ivFloatHide.gone()
        } else {
            mBinding.ivFloatImage.gone()
            mBinding.ivFloatClose.gone()
            mBinding.ivFloatHide.visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and restarts on the next resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectHomeState()
            }
        }
        ExpiredTimerUtils.observe(viewLifecycleOwner) { expiredTime ->
            onExpiredTimerTick(expiredTime)
        }

        homeViewModel.cleanedEquipmentConfirmation.observe(viewLifecycleOwner) {
            // Only 1 shows the non-monthly list; any other value, null included, shows the
            // pay-monthly list.
            if (it == 1) {
                switchTabbedCVMList(false)
            } else {
                switchTabbedCVMList(true)
            }
        }
        homeViewModel.homeUIState.observe(viewLifecycleOwner) {
            onHomeUIStateChanged(it)
        }
        homeViewModel.selectedCVMGroup.observe(viewLifecycleOwner) {
            onSelectedCVMGroupChanged(it)
        }
        homeViewModel.mCurrViewSlotType.observe(viewLifecycleOwner) {
            onViewSlotTypeChanged(it)
        }
        homeViewModel.mCurShowCVM.observe(viewLifecycleOwner) {
            onCurShowCVMChanged(it)
        }
    }

    private fun onRefresh(
        refreshLayout: RefreshLayout,
    ) {
        // Keeps the current search text so a refresh does not drop the filter.
        homeViewModel.fetchCVMGroupData(
            searchKeyword = mBinding.edSearch.text.toString(),
        )
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.setAutoHideImeEditText(mBinding.edSearch)
            }
        } else {
            // Skips the collapse when focus is lost while a collapse is already running.
            if (isHomeSearchExpanded && !isHomeSearchCollapsing) {
                collapseHomeSearch()
            }
        }
    }

    private fun onSearchClick(view: View) {
        Reporter.fire(REvent.ON_CLICK_HOME_SEARCH())
        expandHomeSearch()
    }

    private fun onSearchClearClick(view: View) {
        mBinding.edSearch.text?.clear()
    }

    private fun onDetailMenuClick() {
        // Does nothing when no cloud phone is currently shown.
        homeViewModel.mCurShowCVM.value?.apply(::showDetailMenu)
    }

    private fun onPayMonthlyTabClick(it: View) {
        switchTabbedCVMList(true)
    }

    private fun onNonMonthlyTabClick(it: View) {
        switchTabbedCVMList(false)
    }

    private fun onBannerToggleClick(view: View) {
        toggleHomeBanner()
    }

    // In penetrate mode, rebuilds the list when the usable pads of the group no longer match the shown ones
    private fun onExpiredTimerTick(expiredTime: Long?) {
        // In batch mode only the expiry display is refreshed and the list is never rebuilt here.
        if (mHomeCVMAdapter.batchOperateMode) {
            refreshBatchExpiry(expiredTime)
            return
        }
        val currentData = mHomeCVMAdapter.mViewSlotType == HomeCVMAdapter.ViewSlotType.PENETRATE
        if (currentData) {
            val cvMGroup = homeViewModel.selectedCVMGroup.value
            // Keeps pay-monthly pads only when they can render a stream and are not expired;
            // non-monthly pads are always kept.
            val cvmList =
                (cvMGroup?.currUserPads ?: emptyList()).filter { (it.canRenderStream() && it.isPayMonthly() && !ExpiredTimerUtils.isExpired(it.authorizedExpirationTimeTamp)) || !it.isPayMonthly() }
            val cvmIDList = cvmList.map { it.equipmentId }
            val adapterCVMList =
                mHomeCVMAdapter.data.filterIsInstance<CloudVM>().map { it.equipmentId }
            // List equality checks both ids and order, so a reordered group also triggers a
            // rebuild.
            if (cvmIDList != adapterCVMList) {
                togglePenetrateMode(true, cvMGroup)
            }
        }
    }

    companion object
}
