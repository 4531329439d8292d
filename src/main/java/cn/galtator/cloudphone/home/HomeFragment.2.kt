package cn.galtator.cloudphone.home

import android.animation.ValueAnimator
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.groupcontrol.MobileGroupSelectActivity
import cn.galtator.cloudphone.home.strategy.PenetrateNumberAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import kotlinx.coroutines.launch
import kotlin.math.abs

// This file holds part of the HomeFragment class. It covers the setup of the home view:
// window insets, layout listeners, list and search wiring, tabs and the banner hooks.
class HomeFragment :
    BaseCompatFragment<LayoutHomeFragmentBinding>(),
    HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver,
    OnItemDragListener {
    private lateinit var mHomeCVMAdapter: HomeCVMAdapter
    private var mPenetrateNumberAdapter: cn.galtator.cloudphone.home.strategy.PenetrateNumberAdapter? = null

    private var mCurrentSortType: SortPopup.SortType? = null
    private var homeBannerMeasuredWidth = 0
    private var homeBannerTransitionAnimator: ValueAnimator? = null
    private var isHomeBannerCollapsed = false
    private var homeBannerTransitionTarget: Boolean? = null
    private var homeStatusBarInset = 0
    private val viewOnClickListener = ViewOnClickListener(this)
    private val singleCardLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            applyHomeEmptyStateHeightAdaptation()
        }

    private fun initViews() {
        // Runs the empty-state height adaptation on every layout pass of the root, not only on
        // size changes.
        mBinding.root.viewTreeObserver.addOnGlobalLayoutListener(singleCardLayoutListener)
        mBinding.clHomeContent.setPadding(0, 0, 0, 0)
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.clHomeContent) { _, insets ->
            val systemInsetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val displayCutoutTop = insets.displayCutout?.safeInsetTop ?: 0
            // Take the larger of the status bar and the cutout safe inset, e.g. a 24 px status bar
            // with a 32 px cutout gives 32.
            homeStatusBarInset = maxOf(systemInsetTop, displayCutoutTop)
            mBinding.banner.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = 0
                // Reset to the expanded height only when the banner is expanded, visible and not
                // animating, so an inset pass does not fight a running transition or reopen a
                // collapsed banner.
                if (!isHomeBannerCollapsed && homeBannerTransitionAnimator == null && mBinding.banner.isVisible) {
                    height = expandedHomeBannerHeight()
                }
            }
            applyBatchHeaderPosition()
            applyStaticHomeHeaderPosition()
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        mBinding.banner.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            val measuredBannerWidth = right - left
            // Zero width means the banner is not laid out yet. Comparing against the stored width
            // as well recomputes the image height when the width differs from the last one
            // applied, even if the old bounds already matched.
            if (measuredBannerWidth > 0 &&
                (measuredBannerWidth != oldRight - oldLeft || measuredBannerWidth != homeBannerMeasuredWidth)
            ) {
                homeBannerMeasuredWidth = measuredBannerWidth
                applyCurrentHomeBannerImageHeight()
            }
        }
        mBinding.clHomeEmptyState.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val emptyStateWidthChanged = right - left != oldRight - oldLeft
            val emptyStateHeightChanged = bottom - top != oldBottom - oldTop
            if (emptyStateWidthChanged || emptyStateHeightChanged) {
                applyHomeEmptyStateHeightAdaptation()
            }
        }
        // The inset listener is installed above, so insets are requested again to make it run at
        // least once.
        ViewCompat.requestApplyInsets(mBinding.clHomeContent)
        mCurrentSortType = homeViewModel.getCurrentSortType()
        mHomeCVMAdapter = HomeCVMAdapter(this, viewLifecycleOwner)
        restoreSimpleModePreference()
        mHomeCVMAdapter.setDeviceListV2ScreenshotRequest { requestVisibleDeviceListV2Screenshots() }
        mHomeCVMAdapter.setHasFreshVolcanoScreenshot(homeViewModel::hasFreshVolcanoScreenshot)
        mHomeCVMAdapter.setDeviceListV2ScreenshotImageResult(homeViewModel::onDeviceListV2ScreenshotImageResult)

        // 按钮点击事件
        mBinding.tvHomeGroupTitle.setOnClickListener(viewOnClickListener)
        mBinding.ivHomeTitleIcon.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeDeviceCount.setOnClickListener(viewOnClickListener)
        mBinding.tvQualificationRules.setOnClickListener(viewOnClickListener)
        mBinding.ivHomeViewing.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeSort.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeGroupControl.setOnClickListener { MobileGroupSelectActivity.start(requireContext()) }
        mBinding.clBatchOperate.setOnClickListener(viewOnClickListener)
        mBinding.ivPenetrateMenu.setOnClickListener(viewOnClickListener)
        mBinding.btnBatchAll.setOnClickListener(viewOnClickListener)
        mBinding.ivBatchCancel.setOnClickListener(viewOnClickListener)
        mBinding.clBatchNext.setOnClickListener(viewOnClickListener)
        mBinding.btnPenetrateCancel.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeEmptyCreate.setOnClickListener { openCreateCvm() }
        mBinding.tvHomeEmptyCreateHint.setOnClickListener { openCreateCvm() }

        // 关闭整项变更动画
        (mBinding.rvHome.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 添加边距装饰器
        if (mBinding.rvHome.itemDecorationCount <= 0) {
            mBinding.rvHome.addItemDecoration(cn.galtator.cloudphone.home.CVMItemDecoration())
        }
        // 增加 View 缓存池大小
        mBinding.rvHome.setItemViewCacheSize(50)
        // 设置适配器
        mBinding.rvHome.adapter = mHomeCVMAdapter
        // Mouse-wheel scrolls suppress item navigation clicks. Returning false leaves the event to
        // the RecyclerView, so it still scrolls.
        mBinding.rvHome.setOnGenericMotionListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_SCROLL) {
                mHomeCVMAdapter.suppressNavigationClicksForScroll()
            }
            false
        }

        // 绑定穿透列表
        mPenetrateNumberAdapter = PenetrateNumberAdapter()
        mPenetrateNumberAdapter!!.setOnItemClickListener { _, _, position ->
            viewLifecycleOwner.lifecycleScope.launch {
                // The shell map is fetched lazily for the selected devices. It is checked again
                // after the fetch, and a still-empty map ends the tap with a failure toast.
                if (homeViewModel.isShellInfoMapEmpty) {
                    homeViewModel.getShellInputMap(mHomeCVMAdapter.selectedList)
                }
                if (homeViewModel.isShellInfoMapEmpty) {
                    Toast.makeText(requireContext(), R.string.fail, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val item = mPenetrateNumberAdapter!!.getItem(position)
                // A null item passes this check and is handed to executeShellCmd as null.
                if (item?.isFailed == true) {
                    Toast.makeText(requireContext(), "修复中，请稍后再试", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                homeViewModel.executeShellCmd(item, mHomeCVMAdapter.selectedList)
            }
        }
        mBinding.rvPenetrateNumber.adapter = mPenetrateNumberAdapter

        // 下拉刷新
        mBinding.refreshCvm.setOnRefreshListener {
            // A pull-to-refresh always leaves batch mode.
            if (isBatchMode) {
                isBatchMode = false
            }
            // 每 5s 强制刷新
            val isForce = abs(System.currentTimeMillis() - homeViewModel.lastUpdateListTime) > 1000 * 5
            homeViewModel.fetchCVMGroupData(isForce, true, mBinding.edSearch.text.toString())
        }
        // 加载CVMGroup数据
        homeViewModel.fetchCVMGroupData(true, true, mBinding.edSearch.text.toString())

        // 搜索框
        mBinding.edSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val cvmGroup: CVMGroup? = homeViewModel.selectedCVMGroup.value
                    // The group is filtered in place, then the same object is posted again so
                    // observers re-render. The post still happens when no group is selected.
                    cvmGroup?.filterNameOrId(s.toString())
                    homeViewModel.selectedCVMGroup.postValue(homeViewModel.selectedCVMGroup.value)
                    updateHomeSearchIndicator()
                    // 为此edSearch设置自动隐藏键盘的功能
                    val activity = requireActivity()
                    if (activity is MainActivity) {
                        // This runs on every text change, not once.
                        activity.setAutoHideImeEditText(mBinding.edSearch)
                    }
                }
            },
        )
        // 点击搜索框形状改变
        mBinding.edSearch.setOnFocusChangeListener { view, hasFocus ->
            if (view is EditText) {
                val textColor = ContextCompat.getColor(requireActivity(), if (hasFocus) R.color.color_515877 else R.color.color_9B9EB3)
                view.setTextColor(textColor)
                changeBg(hasFocus)
                if (hasFocus) {
                    updateHomeSearchIndicator()
                }
            }
        }
        mBinding.ivSearch.click {
            toggleHomeSearchMode()
        }
        mBinding.ivSearchClear.click {
            mBinding.edSearch.setText("")
            exitHomeSearchMode()
        }

        mHomeCVMAdapter.setAnimationViewClick {
            homeViewModel.showVREnergyWelfare(requireActivity())
        }

        refreshViewSlotUI()

        mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(R.string.monthly_cvm))
        mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(R.string.timing_cvm))

        // Both tabs show a toast on tap.
        mBinding.tabLayout
            .getTabAt(0)
            ?.view
            ?.setOnClickListener {
                Toast.makeText(requireContext(), "暂未开放", Toast.LENGTH_SHORT).show()
            }
        mBinding.tabLayout
            .getTabAt(1)
            ?.view
            ?.setOnClickListener {
                Toast.makeText(requireContext(), "暂未开放", Toast.LENGTH_SHORT).show()
            }
        mBinding.rvHome.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Screenshots are requested without deep links while scrolling. The idle
                    // handler below requests them with defaults.
                    requestVisibleDeviceListV2Screenshots(
                        allowDeepLink = false,
                    )
                    if (!canDragHomeBanner()) return
                    // Prefer the pending transition target over the current state, so repeated
                    // scroll events during an animation do not restart the collapse.
                    val targetCollapsed = homeBannerTransitionTarget ?: isHomeBannerCollapsed
                    // Only a downward scroll collapses the banner; scrolling up never expands it
                    // here.
                    if (dy > 0 && !targetCollapsed) {
                        toggleHomeBanner(true)
                    }
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = mBinding.rvHome.layoutManager as? GridLayoutManager
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        requestVisibleDeviceListV2Screenshots()
                        layoutManager?.let {
                            // 找到最后一个完全可见的item位置
                            val lastVisibleItem = it.findLastCompletelyVisibleItemPosition()
                            Log.i("VMOS-HomeFragment2", "lastVisibleItem: $lastVisibleItem")
                            // 最后完全可见的位置大于6时隐藏
                            if (lastVisibleItem > 6) {
                                mBinding.tvQualificationRules.gone()
                            } else {
                                mBinding.tvQualificationRules.visible()
                            }
                        }
                    }
                }
            },
        )
        initHomeBannerDragGestures()
        initBanner()
        mBinding.ivBannerToggle.click {
            toggleHomeBanner(!isHomeBannerCollapsed)
        }
        initActivity()
    }

    companion object
}
