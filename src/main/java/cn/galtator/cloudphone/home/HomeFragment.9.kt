package cn.galtator.cloudphone.home

import androidx.constraintlayout.widget.ConstraintLayout
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.dialog.ViewingPopup
import cn.galtator.cloudphone.helper.HomeSimpleModeStore
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.strategy.ViewSlotManager
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.user.UserManager
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(),
    HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver,
    OnItemDragListener {

    private var isHomeBannerCollapsed = false
    /**
     * Captured only on the first entry into penetrate mode and cleared on exit, so repeated
     * penetrate refreshes cannot overwrite the saved state with GONE.
     */
    private var bannerVisibilityBeforePenetrate: Triple<Int, Int, Int>? = null
    private var singleCardViewport: Triple<Int, Int, Int>? = null
    private var homeStatusBarInset = 0
    private lateinit var mHomeCVMAdapter: HomeCVMAdapter
    private var snapHelper: ViewPagerSnapHelper? = null
    private val viewSlotManager = ViewSlotManager()

    // SortPopup.Callback

    inner class SortPopupCallback : SortPopup.Callback {
        override fun onSort(sortType: SortPopup.SortType) {
            sortCVMListHome(sortType)
        }
    }

    private fun refreshViewSlotUI() {
        // 刷新数字显示
        viewSlotManager.getStrategy(homeViewModel.mCurrViewSlotType.value!!)?.refreshSpanCountUI(mBinding)
        updatePenetrateModeLayout(homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE)

        // Penetrate mode drops the bottom clearance so cards can fill the list to its bottom edge.
        val recyclerPadding = if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            0
        } else {
            resources.getDimensionPixelSize(com.galtator.R.dimen.home_content_bottom_clearance)
        }
        mBinding.rvHome.setPadding(mBinding.rvHome.paddingLeft, mBinding.rvHome.paddingTop, mBinding.rvHome.paddingRight, recyclerPadding)
        // The old viewport is discarded and rebuilt after the next layout pass, when the new
        // padding and span count are measured; the post can outlive the fragment view, hence the
        // null check.
        singleCardViewport = null
        mBinding.rvHome.post {
            if (view == null) return@post
            updateSingleCardViewport()
        }
        // 解绑之前的Helper，避免重复绑定
        snapHelper?.let {
            // The helper is nulled here, so the branches below must create a fresh one before
            // attaching.
            it.unAttachToRecyclerView(mBinding.rvHome)
            snapHelper = null
        }
        // Drag sorting is off in the paged modes; the drag listener is only registered when drag
        // is enabled.
        if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.SINGLE || homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            mHomeCVMAdapter.draggableModule.isDragEnabled = false
        } else {
            // 首页初始化支持拖拽排序
            mHomeCVMAdapter.draggableModule.isDragEnabled = true
            mHomeCVMAdapter.draggableModule.setOnItemDragListener(this@HomeFragment)
        }
        when (homeViewModel.mCurrViewSlotType.value) {
            HomeCVMAdapter.ViewSlotType.SINGLE -> {
                // 设置一帧一帧的滑动
                val viewPager2SnapHelper = ViewPagerSnapHelper()
                snapHelper = viewPager2SnapHelper
                viewPager2SnapHelper.attachToRecyclerView(mBinding.rvHome)
            }
            HomeCVMAdapter.ViewSlotType.PENETRATE -> {
                mBinding.appbar.setExpanded(false, true)
                val viewPager2SnapHelper = ViewPagerSnapHelper()
                snapHelper = viewPager2SnapHelper
                viewPager2SnapHelper.attachToRecyclerView(mBinding.rvHome)
            }

            else -> {
                snapHelper?.attachToRecyclerView(null)
            }
        }
    }

    private fun updatePenetrateModeLayout(isPenetrate: Boolean) {
        val density = resources.displayMetrics.density
        // Truncates instead of rounding: 14 dp at density 2.75 gives 38 px, not 39.
        fun scaleDp(dp: Int): Int = (dp * density).toInt()

        val tvSortLp = mBinding.tvHomeSort.layoutParams as ConstraintLayout.LayoutParams
        val searchLp = mBinding.ivSearch.layoutParams as ConstraintLayout.LayoutParams
        val clRvLp = mBinding.clRv.layoutParams as ConstraintLayout.LayoutParams
        val clHeaderLp = mBinding.clHeader.layoutParams as ConstraintLayout.LayoutParams

        if (isPenetrate) {
            // Keeps the first snapshot, taken while the banner still has its normal visibility.
            if (bannerVisibilityBeforePenetrate == null) {
                bannerVisibilityBeforePenetrate = Triple(
                    mBinding.banner.visibility,
                    mBinding.ivBannerToggle.visibility,
                    mBinding.bannerCollapsedDivider.visibility
                )
            }
            mBinding.banner.stop()
            mBinding.banner.isUserInputEnabled = false

            // Running banner animations are cancelled before hiding so they do not keep acting on
            // views that are now gone.
            mBinding.banner.animate().cancel()
            mBinding.ivBannerToggle.animate().cancel()
            mBinding.banner.gone()
            mBinding.ivBannerToggle.gone()
            mBinding.bannerCollapsedDivider.gone()

            mBinding.ivHomeTitleIcon.gone()
            mBinding.tvHomeGroupTitle.gone()
            mBinding.tvHomeDeviceCount.gone()
            mBinding.ivHomeViewing.gone()
            mBinding.clBatchOperate.gone()
            mBinding.tvHomeGroupControl.gone()

            mBinding.tvHomeSort.visible()
            mBinding.ivSearch.visible()
            mBinding.clPenetrateTitle.visible()
            mBinding.btnPenetrateCancel.visible()

            // In penetrate mode, sort is pinned to the parent start and search sits left of the
            // cancel button; the else branch restores the right-aligned chain.
            tvSortLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            tvSortLp.endToStart = ConstraintLayout.LayoutParams.UNSET
            tvSortLp.marginStart = scaleDp(14)

            tvSortLp.marginEnd = 0

            searchLp.endToStart = mBinding.btnPenetrateCancel.id
            searchLp.marginEnd = scaleDp(8)

            clRvLp.topMargin = 0

            clHeaderLp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            clHeaderLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // The penetrate header sits directly under the status bar with no banner space.
            clHeaderLp.topMargin = homeStatusBarInset
        } else {
            mBinding.ivHomeTitleIcon.visible()
            mBinding.tvHomeGroupTitle.visible()
            mBinding.tvHomeDeviceCount.visible()
            mBinding.ivHomeViewing.visible()
            mBinding.clBatchOperate.visible()
            mBinding.tvHomeGroupControl.visible()

            tvSortLp.startToStart = ConstraintLayout.LayoutParams.UNSET
            tvSortLp.endToStart = mBinding.ivHomeViewing.id
            tvSortLp.marginStart = 0
            tvSortLp.marginEnd = scaleDp(8)

            searchLp.endToStart = mBinding.tvHomeGroupControl.id
            searchLp.marginEnd = scaleDp(8)

            clRvLp.topMargin = 0

            clHeaderLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            clHeaderLp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            // With the banner expanded, an inset of 24 px at density 3 gives 24 + 255 = 279 px;
            // collapsed gives 24 px.
            val bannerTopPadding = if (isHomeBannerCollapsed) 0 else scaleDp(85)
            clHeaderLp.topMargin = homeStatusBarInset + bannerTopPadding

            bannerVisibilityBeforePenetrate?.let {
                mBinding.banner.visibility = it.first
                mBinding.ivBannerToggle.visibility = it.second
                mBinding.bannerCollapsedDivider.visibility = it.third
            }
            bannerVisibilityBeforePenetrate = null
        }

        // The mutated params are reassigned so each view requests a new layout.
        mBinding.tvHomeSort.layoutParams = tvSortLp
        mBinding.ivSearch.layoutParams = searchLp
        mBinding.clRv.layoutParams = clRvLp
        mBinding.clHeader.layoutParams = clHeaderLp

        applyStaticHomeHeaderPosition()

        // Posted so playback is synced after the visibility changes take effect; the fragment may
        // be detached by then.
        mBinding.banner.post {
            if (!isAdded || view == null) return@post
            syncHomeBannerPlayback()
        }
    }

    private fun applyBatchHeaderPosition() = with(mBinding) {
        // Other vertical constraints are cleared so only the top-to-parent anchor with the status
        // bar inset applies.
        clBatchHeader.layoutParams = (clBatchHeader.layoutParams as ConstraintLayout.LayoutParams).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.topToBottom = ConstraintLayout.LayoutParams.UNSET
            it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            it.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            it.topMargin = homeStatusBarInset
        }
    }

    private fun showViewingPop() {
        // The per-user preference is reloaded first so the popup starts from the stored simple
        // mode state.
        restoreSimpleModePreference()
        val userId = UserManager.getUserInfo()?.userId
        // Reads as false when the key was never written.
        val onlyShowBootCVM = VMOSMMKV.config().getBoolean("only_show_boot_pod", false)
        XPopup.Builder(requireContext())
            .atView(mBinding.ivHomeViewing)
            .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
            .asCustom(ViewingPopup(requireContext(), onlyShowBootCVM, mHomeCVMAdapter.simpleModeEnabled).also {
                it.setCallback(ViewingPopupCallback(userId))
            })
            .show()
        Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_POPUP())
    }

    private fun restoreSimpleModePreference() {
        mHomeCVMAdapter.simpleMode =
            HomeSimpleModeStore(requireContext()).isEnabled(UserManager.getUserInfo()?.userId)
    }

    private var mCurrentSortType: SortPopup.SortType? = null

    private fun showSortPop() {
        XPopup.Builder(requireContext()).atView(mBinding.tvHomeSort).offsetX(20)
            .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
            .asCustom(SortPopup(requireContext(),mCurrentSortType).also {
                it.setCallback(SortPopupCallback())
            }).show()
    }

}
