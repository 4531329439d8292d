package cn.galtator.cloudphone.home

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.AboutUsActivity
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.mine.adapter.ImageAdapter
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.britenia.ability.base.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.launch

// This file shows part of the HomeFragment class: the home banner setup, the click
// handling for the home header and batch-operate bar, and the sort and penetrate actions.
// The members it uses that are declared in other parts of the class:
//   val mBinding: LayoutHomeFragmentBinding
//   val homeViewModel: HomeViewModel
//   val mAdapterData: List<Any>
//   private fun syncHomeBannerPlayback()
//   private fun showDetailMenu(cloudVM: CloudVM)
//   fun togglePenetrateMode(z: Boolean, group: CVMGroup?)
//   fun refreshBatchExpiry(l: Long?, z: Boolean)
//   fun currentBatchSelection(set: Set<Any>?): List<Any>
//   fun toggleBatchOperateMode(enable: Boolean)
//   fun applyStaticHomeHeaderPosition(num: Int?)
//   private fun onHomeBannerImageSizeReady(position: Int, width: Int, height: Int)
//   private fun showViewingPop()
//   private fun showSortPop()
//   private fun sortCVMListHome(sortType: SortPopup.SortType)
//   private fun startGroupManageActivity(drawerMode: Boolean)
class HomeFragment :
    BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {

    companion object

    // 标记 Banner 数据是否已准备好
    private var isHomeBannerDataReady = false
    
    private lateinit var mHomeCVMAdapter: HomeCVMAdapter
    
    /**
     * Resets the ready flag and stops the banner before every fetch, so a stale banner cannot
     * auto-scroll or be swiped while the new data loads or after a failed load.
     */
    private fun initBanner() {
        isHomeBannerDataReady = false
        mBinding.banner.stop()
        mBinding.banner.setUserInputEnabled(false)
        // In penetrate mode the app bar is collapsed, so the banner area is not shown while that
        // mode is active.
        if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            mBinding.appbar.setExpanded(false, true)
        }
        
        // Runs in the view lifecycle scope, so the request is cancelled when the view is destroyed
        // rather than touching a released binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val data = httpCall2 { getActivityBanner() }
            // A failed response and an empty list are handled the same way: the banner is hidden
            // and the header falls back to its static position.
            if (data.isOk() && !data.data.isNullOrEmpty()) {
                isHomeBannerDataReady = true
                
                val imageAdapter = ImageAdapter(data.data)
                imageAdapter.setOnImageSizeReadyListener { pos, w, h ->
                    onHomeBannerImageSizeReady(pos, w, h)
                }
                // Binds banner playback to the view lifecycle, so it pauses and resumes with the
                // view.
                mBinding.banner.addBannerLifecycleObserver(viewLifecycleOwner)
                    .setAdapter(imageAdapter)
                    .setIndicator(CircleIndicator(requireContext()))
                
                mBinding.banner.addOnPageChangeListener(BannerPageChangeListener(this@HomeFragment))
                imageAdapter.setOnBannerListener { data, _ ->
                    Reporter.fire(REvent.ON_CLICK_HOME_BANNER())
                    data.targetPage?.let {
                        // Only "2", "3" and "4" are acted on. "3" opens an in-app screen chosen by
                        // selectPage. "2" and "4" fall through to open targetUrl, and any other
                        // value does nothing.
                        when (it) {
                            "2" -> {}
                            "3" -> {
                                when (data.selectPage) {
                                    1 -> MyBeansActivity.startMyBeansActivity(requireContext()) // 我的豆子
                                    2 -> CvmActivity.start(requireContext()) // 新建云机
                                    3 -> CloudSpaceActivity.startCloudSpaceActivity(requireContext()) // 云空间
                                    else -> return@setOnBannerListener
                                }
                                // Returns here so an in-app target never also opens a web page.
                                return@setOnBannerListener
                            }

                            "4" -> {}

                            else -> return@setOnBannerListener
                        }
                        // A link target without a URL is ignored after the general click event has
                        // already been reported.
                        if (data.targetUrl.isNullOrBlank()) {
                            return@let
                        }
                        Reporter.fire(REvent.ON_CLICK_BANNER_ACTIVITY(GsonUtils.toJson(data)))
                        WebViewActivity.startWebViewActivity(requireContext(), targetUrl = data.targetUrl)
                    }
                }
                
                // Deferred until after layout. The fragment may be detached by the time this runs,
                // so playback is only synced while the view still exists.
                mBinding.banner.post {
                    if (!isAdded || view == null) {
                        return@post
                    }
                    syncHomeBannerPlayback()
                }
            } else {
                isHomeBannerDataReady = false
                mBinding.banner.stop()
                mBinding.banner.setUserInputEnabled(false)
                mBinding.banner.visibility = View.GONE
                applyStaticHomeHeaderPosition()
            }
        }
    }

    /**
     * Required by OnItemDragListener. Intermediate drag positions need no handling here.
     */
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
    }


    inner class SortPopupCallback : SortPopup.Callback {
        override fun onSort(sortType: SortPopup.SortType) {
            sortCVMListHome(sortType)
        }
    }

    inner class ViewOnClickListener : SafeClickListener() {
        override fun onSafeClick(v: View?) {
            v?.let {
                when (it.id) {
                    mBinding.tvHomeGroupTitle.id,
                    mBinding.ivHomeTitleIcon.id,
                    mBinding.tvHomeDeviceCount.id -> {
                        Reporter.fire(REvent.ON_CLICK_HOME_SORT())
                        startGroupManageActivity(true)
                    }

                    mBinding.ivHomeViewing.id -> { //查看方式
                        Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT())
                        showViewingPop();
                    }

                    mBinding.tvHomeSort.id -> { //排序
                        showSortPop()
                    }

                    mBinding.tvQualificationRules.id -> {
                        AboutUsActivity.startAboutUsActivity(requireContext())
                    }

                    mBinding.clBatchOperate.id -> {
                        toggleBatchOperateMode(true)
                        // 该事件上报两次
                        Reporter.fire(REvent.ON_CLICK_HOME_BATCH())
                        Reporter.fire(REvent.ON_CLICK_HOME_BATCH())
                    }
                    mBinding.btnBatchAll.id -> {
                        refreshBatchExpiry()
                        // Select-all versus unselect-all is decided by the button's current label,
                        // so both branches must keep the label and the selection state in step.
                        if (ResUtil.getString(R.string.commons_unselect_all) == mBinding.btnBatchAll.text.toString()) {
                            // Only CloudVM entries are selectable. Other adapter items are left
                            // untouched and are not counted.
                            mAdapterData.forEach { obj ->
                                if (obj is CloudVM) {
                                    obj.isSelected = false
                                }
                            }
                            mBinding.btnBatchAll.text = ResUtil.getString(R.string.commons_select_all)
                        } else {
                            mAdapterData.forEach { obj ->
                                if (obj is CloudVM) {
                                    obj.isSelected = true
                                }
                            }
                            mBinding.btnBatchAll.text = ResUtil.getString(R.string.commons_unselect_all)
                        }
                        mHomeCVMAdapter.setData(mAdapterData)
                        mHomeCVMAdapter.notifyDataSetChanged()
                        // Counts the selection again after the toggle. For example, 5 adapter
                        // items of which 3 are CloudVM gives 3 after selecting all and 0 after
                        // unselecting all.
                        var reCount = 0
                        mAdapterData.forEach { obj ->
                            if (obj is CloudVM) {
                                if (obj.isSelected) {
                                    reCount++
                                }
                            }
                        }
                        mBinding.tvSelectVmCount.text = ResUtil.getString(R.string.home_selected_vm_count, reCount.toString())
                    }
                    mBinding.ivBatchCancel.id -> {
                        toggleBatchOperateMode(false)
                    }
                    mBinding.clBatchNext.id -> {
                        val selectList = currentBatchSelection()
                        // With nothing selected the dialog is not opened. The return leaves the
                        // whole click handler.
                        if (selectList.size <= 0) {
                            ToastUtils.showShort("你没有选中任何云机")
                            return
                        }
                        val dialog = BatchOperateBottomDialog(this@HomeFragment)
                        dialog.show(childFragmentManager, "BatchOperateBottomDialog")
                    }

                    mBinding.btnPenetrateCancel.id -> {
                        //退出穿透模式
                        togglePenetrateMode(false)
                    }

                    mBinding.ivPenetrateMenu.id -> {
                        val src = homeViewModel.mCurShowCVM.value
                        // When no cloud machine is currently shown, the menu click does nothing.
                        if (src != null) {
                            showDetailMenu(src)
                        }
                    }
                }
            }
        }
    }
}
