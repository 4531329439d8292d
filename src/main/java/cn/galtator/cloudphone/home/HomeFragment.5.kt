package cn.galtator.cloudphone.home

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType
import cn.galtator.cloudphone.home.strategy.PenetrateNumberAdapter
import cn.galtator.cloudphone.home.strategy.ViewSlotManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.DeviceRemindResp
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.BaseConfirmTipsDialog
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(),
    HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {

    private val mSubscriber = Subscriber(this)
    private var mPenetrateNumberAdapter: PenetrateNumberAdapter? = null

    private var homeBannerTransitionAnimator: ValueAnimator? = null
    private var homeBannerTransitionTarget: Boolean? = null
    private var hasResumedOnce = false
    private var isHomeBannerCollapsed = false
    private var isHomeBannerDataReady = false
    private var isHomeSearchExpanded = false
    private var refreshedDeviceListOnResume = false
    private val viewSlotManager = ViewSlotManager()
    private var shouldHandleBackPressed = false

    override fun onResume() {
        homeViewModel.setHomeForeground(true)
        super.onResume()
        restoreSimpleModePreference()
        // The first resume is skipped, and so are batch and penetrate modes, so a reload never
        // clears a selection or the penetrate view.
        if (hasResumedOnce
            && mBinding.clBatchHeader.visibility != View.VISIBLE
            && homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE
        ) {
            // Marks this resume as already refreshed so refreshDeviceListAfterAppForeground does
            // not fetch a second time; onPause clears it.
            refreshedDeviceListOnResume = true
            homeViewModel.fetchCVMGroupData(forceRefresh = false, isFirst = false,
                searchKey = mBinding.edSearch.text.toString(), fromResume = true)
        }
        hasResumedOnce = true
        // Posted so the banner's layout params are settled first; the fragment may be detached
        // before the runnable runs, hence the re-check.
        mBinding.banner.post {
            if (isAdded && view != null) {
                syncHomeBannerPlayback()
            }
        }
        // -1 asks whether the list can still scroll toward its top; the header is only expanded
        // when the list is already at the top.
        val canScrollUp = mBinding.rvHome.canScrollVertically(-1)
        if (homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE) {
            mBinding.appbar.setExpanded(false, false)
        } else if (!canScrollUp) {
            mBinding.appbar.setExpanded(true, true)
        }
        deviceRemind()
    }

    private fun deviceRemind(){
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the request and dialog are dropped if the fragment is
            // destroyed during the wait. A request is made on every resume.
            delay(1000)
            val result = httpCall2(false) { deviceRemindResp() }
            if (result.isOk && result.data is DeviceRemindResp) {
                (result.data as DeviceRemindResp).message?.let { message ->
                    withContext(Dispatchers.Main) {
                        showRemindDialog(message)
                    }
                }
            }
        }
    }

    private fun showRemindDialog(message: String) {
        // Cannot be dismissed by back or outside touch; both buttons only close it.
        BaseConfirmTipsDialog(requireContext())
            .setMessage(message)
            .setDialogTitle("温馨提示")
            .setCancelClickListener(null) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setDialogCancelable(false)
            .showDialog()
    }

    override fun onPause() {
        // Reset before anything else so the next resume or app-foreground callback can refresh
        // again.
        refreshedDeviceListOnResume = false
        homeViewModel.setHomeForeground(false)
        homeViewModel.pauseDeviceListV2Screenshots()
        homeViewModel.cancelPendingForegroundRefresh()
        mBinding.banner.stop()
        KeyboardUtils.hideSoftInput(requireActivity())
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSubscriber.unregister()
        viewSlotManager.destroy()
    }

    override fun shouldHandleBackPressed(): Boolean {
        // Penetrate mode always intercepts back so it can be left before the fragment handles back
        // itself.
        return shouldHandleBackPressed || homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE
    }

    override fun onFragmentBackPressed() {
        super.onFragmentBackPressed()

        //透视状态下返回，退出透视
        if (homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE) {
            togglePenetrateMode(false)
            return
        }

        //批量操作状态下返回，取消选中
        toggleBatchOperateMode(false)
    }

    private fun fetchCVMGroupDataWithCalculatedDelay() {
        homeViewModel.fetchCVMGroupDataWithCalculatedDelay(mBinding.edSearch.text.toString())
    }

    fun refreshDeviceListAfterAppForeground() {
        // Skips when onResume already refreshed, and when the view is gone, since mBinding is read
        // below.
        if (refreshedDeviceListOnResume || !isAdded || view == null) {
            return
        }
        if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED
            || mBinding.clBatchHeader.visibility == View.VISIBLE
            || homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE
        ) {
            return
        }
        Log.i("VMOS-HomeFragment2", "refreshDeviceListAfterAppForeground")
        homeViewModel.refreshCVMGroupDataAfterAppForeground(mBinding.edSearch.text.toString())
    }

    private fun homeSearchHeaderControls(): List<View> {
        return listOf(
            mBinding.ivSearch,
            mBinding.tvHomeSort,
            mBinding.tvHomeGroupControl,
            mBinding.ivHomeViewing,
            mBinding.clBatchOperate,
            mBinding.clPenetrateTitle,
            mBinding.btnPenetrateCancel
        )
    }

    private fun canDragHomeBanner(): Boolean {
        return mBinding.clBatchHeader.visibility != View.VISIBLE
            && homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE
            && !isHomeSearchExpanded
    }

    private fun syncHomeBannerPlayback() {
        if (!isAdded || view == null) return
        val banner = mBinding.banner
        // A height of 0 means the banner currently has no visible area, so it must not play.
        val hasLayout = banner.layoutParams.height != 0
        // Playback needs every condition; an active or pending transition keeps it stopped until
        // it settles.
        val shouldPlay = isHomeBannerDataReady
            && isResumed
            && banner.visibility == View.VISIBLE
            && hasLayout
            && !isHomeBannerCollapsed
            && homeBannerTransitionAnimator == null
            && homeBannerTransitionTarget == null
            && mBinding.clBatchHeader.visibility != View.VISIBLE
            && homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE
        if (shouldPlay) {
            banner.setUserInputEnabled(true)
            banner.start()
        } else {
            // Input is disabled while stopped so the user cannot swipe a paused banner.
            banner.stop()
            banner.setUserInputEnabled(false)
        }
    }

    private fun initHomeBannerDragGestures() {
        // At least 6dp even on devices with a small touch slop, e.g. slop 16px vs 6dp at density 3
        // (18px) gives 18px.
        val dragThreshold = maxOf(
            ViewConfiguration.get(requireContext()).scaledTouchSlop,
            SizeUtils.dp2px(6f)
        )
        var downY = 0f
        var lastY = 0f
        var gestureDirection = 0
        var dragStarted = false
        var dragCancelled = false
        val touchListener = View.OnTouchListener { _, event ->
            if (!canDragHomeBanner()) {
                return@OnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.rawY
                    lastY = downY
                    dragStarted = false
                    dragCancelled = false
                    // DOWN is never consumed, so taps on the header controls still reach their
                    // click handling.
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (dragCancelled) return@OnTouchListener false
                    val totalDy = event.rawY - downY
                    // Direction is fixed once, when the total travel first passes the threshold;
                    // up collapses the banner, down expands it.
                    if (!dragStarted && abs(totalDy) > dragThreshold) {
                        gestureDirection = if (totalDy < 0f) -1 else 1
                        dragStarted = true
                        if (gestureDirection == -1) {
                            setHomeBannerCollapsed(collapsed = true, animated = true, source = "list_swipe_up")
                        }
                        else {
                            setHomeBannerCollapsed(collapsed = false, animated = true, source = "list_swipe_down")
                        }
                        true
                    } else {
                        // A move against the chosen direction ends the drag for the rest of the
                        // gesture and stops consuming events.
                        if (dragStarted && gestureDirection * (event.rawY - lastY) < 0f) {
                            dragCancelled = true
                            return@OnTouchListener false
                        }
                        lastY = event.rawY
                        dragStarted
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (dragStarted) {
                        // Re-applies any pending target so the animation completes at the state
                        // the drag chose.
                        homeBannerTransitionTarget?.let { setHomeBannerCollapsed(it, animated = true, source = "drag_up") }
                        true
                    } else {
                        dragCancelled
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    // Only a drag that started and was not reversed is consumed and settled.
                    val shouldConsume = dragStarted && !dragCancelled
                    if (shouldConsume) homeBannerTransitionTarget?.let { setHomeBannerCollapsed(it, animated = true, source = "drag_cancel") }
                    shouldConsume
                }

                else -> false
            }
        }
        // Without this the header would not claim the gesture on DOWN and would receive no MOVE
        // events.
        mBinding.clHeader.isClickable = true
        listOf(
            mBinding.clHeader,
            mBinding.ivHomeTitleIcon,
            mBinding.tvHomeGroupTitle,
            mBinding.tvHomeDeviceCount,
            mBinding.ivSearch,
            mBinding.tvHomeSort,
            mBinding.tvHomeGroupControl,
            mBinding.ivHomeViewing,
            mBinding.clBatchOperate,
        ).forEach { it.setOnTouchListener(touchListener) }

        var listDownY = 0f
        var listCollapseHandled = false

        // Collapses the banner once the list is swiped up past the drag threshold.
        fun handleListBannerHide(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    listDownY = event.rawY
                    listCollapseHandled = false
                }

                MotionEvent.ACTION_MOVE -> {
                    if (listCollapseHandled || isHomeBannerCollapsed || !canDragHomeBanner()) return
                    if (listDownY - event.rawY > dragThreshold) {
                        listCollapseHandled = true
                        setHomeBannerCollapsed(collapsed = true, animated = true, source = "list_swipe_up")
                    }
                }
            }
        }

        // Sees events before the rows do; returning false never steals the scroll from the list.
        mBinding.rvHome.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
                handleListBannerHide(event)
                return false
            }
        })
        mBinding.refreshCvm.setOnTouchListener { _, event ->
            handleListBannerHide(event)
            false
        }
        // Covers the empty state, where no list rows exist to report the swipe.
        mBinding.clHomeEmptyState.setOnTouchListener { _, event ->
            handleListBannerHide(event)
            false
        }
    }
}
