package cn.galtator.cloudphone.home

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.helper.VMOSMMKV
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.utils.ExpiredTimerUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import kotlin.math.roundToInt

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface, IEventMessageReceiver, OnItemDragListener {

    private lateinit var mHomeCVMAdapter: HomeCVMAdapter

    private var shouldHandleBackPressed = false

    private var homeBannerCurrentPosition = 0
    private var homeBannerDynamicHeight = 0
    private var homeBannerTransitionAnimator: ValueAnimator? = null
    private var homeStatusBarInset = 0
    private var isHomeBannerCollapsed = false
    private val homeBannerImageSizes = mutableMapOf<Int, Pair<Int, Int>>()

    internal fun currentBatchSelection(capturedIds: Set<Int>?): List<CloudVM> {
        // Returns nothing when the view is gone, the fragment is detached or batch mode is off.
        if (view == null || !isAdded || !mHomeCVMAdapter.batchOperateMode) {
            return emptyList()
        }
        val now = ExpiredTimerUtils.currentTimeMillis()
        // The same timestamp is used for the refresh and the target calculation, so both agree.
        refreshBatchExpiry(now)
        val cvmList = mAdapterData.filterIsInstance<CloudVM>()
        // 未传入已选设备时，以当前列表中的全部设备为候选
        val candidateIds = capturedIds ?: cvmList.map { it.equipmentId }.toSet()
        val targetIds = currentBatchTargetIds(candidateIds, cvmList.map { batchExpiryDevice(it) }, now)
        return cvmList.filter { targetIds.contains(it.equipmentId) }
    }

    fun toggleBatchOperateMode(enable: Boolean) {
        shouldHandleBackPressed = enable
        // Dragging is disabled while batch mode is on.
        mHomeCVMAdapter.draggableModule.isDragEnabled = !enable
        if (enable) {
            // 进入批量操作模式时重置所有设备的选中状态
            homeViewModel.mCurrCVMList.forEach {
                it.isSelected = false
            }
        }
        mHomeCVMAdapter.toggleBatchOperateMode(enable)
        mBinding.refreshCvm.setEnableRefresh(!enable)

        if (enable) {
            // 进入批量操作模式时stop banner
            mBinding.banner.stop()
            mBinding.banner.setUserInputEnabled(false)

            mBinding.appbar.setExpanded(false, true)
            mBinding.clHeader.isGone = true
            mBinding.banner.isGone = true
            mBinding.ivBannerToggle.isGone = true
            mBinding.bannerCollapsedDivider.isGone = true
            applyBatchHeaderPosition()
            mBinding.clBatchHeader.isVisible = true
            mBinding.clBatchNext.isVisible = true
            mBinding.refreshCvm.setEnableRefresh(false)
            mBinding.tvSelectVmCount.text =
                ResUtil.getString(R.string.home_selected_vm_count, "0")
            mBinding.btnBatchAll.text = ResUtil.getString(com.galtator.R.string.commons_select_all)
            switchTabbedCVMList(initialBatchMonthly(homeViewModel.mCurrCVMList.map {
                batchExpiryDevice(it)
            }, ExpiredTimerUtils.currentTimeMillis()))
        } else {
            mBinding.clHeader.isVisible = true
            mBinding.banner.isVisible = !isHomeBannerCollapsed
            mBinding.ivBannerToggle.isGone = true
            mBinding.bannerCollapsedDivider.isVisible = isHomeBannerCollapsed
            //退出批量操作模式时，强制偏移区域高度
            applyStaticHomeHeaderPosition()

            mBinding.clBatchHeader.isGone = true
            mBinding.clBatchNext.isGone = true

            homeViewModel.mCurrCVMList.forEach {
                it.isSelected = false
            }
            mHomeCVMAdapter.toggleBatchOperateMode(batchModel = false)
            homeViewModel.selectedCVMGroup.value = homeViewModel.selectedCVMGroup.value
        }

        // 显隐更新后，在下一帧同步 banner 的播放状态
        mBinding.banner.post {
            // The fragment may be detached by the time the posted action runs.
            if (isAdded && view != null) {
                syncHomeBannerPlayback()
            }
        }
        val eventMessage = EventMessage()
        eventMessage.setAction("toggle_home_bottom_tab_visibility")
        // The bottom tab is shown exactly when batch mode is off.
        eventMessage.putExtra("toggle_home_bottom_show_tab_extra", !enable)
        GlobalEventBus.getInstance().getPublisher()
            .post(eventMessage)
    }

    private fun refreshGroupUI(cvmGroup: CVMGroup?) {
        // 批量模式下，分组刷新只负责更新批量结果区内容
        if (mHomeCVMAdapter.batchOperateMode) {
            refreshBatchExpiry(updateSelectionCount = true)
            return
        }
        // 更新分组标题
        mBinding.tvHomeGroupTitle.text = cvmGroup?.groupName
        var cvmList: MutableList<Any> = cvmGroup?.currUserPads?.toMutableList<Any>() ?: ArrayList()

        // 更新设备数量显示
        mBinding.tvHomeDeviceCount.text = "${cvmList.size}台"

        // 根据配置过滤开机中的设备
        if (VMOSMMKV.config().getBoolean("only_show_boot_pod", false)) {
            // This also drops every non-CloudVM item.
            cvmList = cvmList.filter { it is CloudVM && it.status == 1 }.toMutableList()
        }

        // 更新适配器数据
        cvmList.add(HomeCVMAdapter.ViewSlotType.ADD)

        // Throws if the view slot type has never been set.
        mHomeCVMAdapter.setViewSlotType(homeViewModel.mCurrViewSlotType.value!!)
        mHomeCVMAdapter.setData(cvmList)
        updateNoDeviceEmptyState()
    }

    private fun updateNoDeviceEmptyState() {
        val allGroup =
            homeViewModel.mGroupList.value?.firstOrNull { it.groupId == -4 }
        val shouldShowEmpty =
            allGroup?.groupPadCount == 0
        if (shouldShowEmpty) {
            mBinding.clHomeContent.setBackgroundColor(ResUtil.getColor(R.color.white))
            mBinding.clRv.setBackgroundColor(ResUtil.getColor(R.color.white))
            mBinding.refreshCvm.gone()
            mBinding.clHomeEmptyState.visible()
        } else {
            mBinding.clHomeContent.setBackgroundResource(R.drawable.bg_home_header_gradient)
            mBinding.clRv.setBackgroundColor(ResUtil.getColor(R.color.b4_color))
            mBinding.clHomeEmptyState.gone()
            mBinding.refreshCvm.visible()
        }
        // 切换空状态后重新对齐顶部头部位置
        applyStaticHomeHeaderPosition()
    }

    private fun applyStaticHomeHeaderPosition(animatedBannerHeight: Int? = null) {
        val isPenetrate = homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE
        val shouldHideBanner = !mBinding.banner.isVisible
        val banerOverlap = resources.getDimensionPixelSize(R.dimen.home_banner_overlap)
        // An animated height takes priority. Otherwise there is no banner offset when it is
        // hidden, collapsed or in PENETRATE mode.
        val headerTop = animatedBannerHeight ?: if (!shouldHideBanner && !isHomeBannerCollapsed && !isPenetrate) {
            expandedHomeBannerHeight()
        } else {
            0
        }
        mBinding.clHeader.updateLayoutParams<ConstraintLayout.LayoutParams> {
            val statusBarTopMargin = homeStatusBarInset
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            // The header overlaps the banner bottom by home_banner_overlap but never rises above
            // the status bar inset. For example, headerTop 432, overlap 24 and inset 72 give 408.
            // Zero headerTop gives 72.
            topMargin = maxOf(statusBarTopMargin, headerTop - banerOverlap)
        }
    }


    private fun expandedHomeBannerHeight(): Int {
        val headerTopOffset = resources.getDimensionPixelSize(R.dimen.home_banner_overlap)
        val safeExpandedHeight = homeStatusBarInset + headerTopOffset
        val imageHeight = homeBannerDynamicHeight.takeIf { it > 0 }
            ?: resources.getDimensionPixelSize(R.dimen.home_banner_height)
        // At least inset + overlap, so an expanded header never goes under the status bar.
        return maxOf(imageHeight, safeExpandedHeight)
    }

    private fun onHomeBannerImageSizeReady(position: Int, width: Int, height: Int) {
        // Non-positive sizes are dropped, which also keeps a zero width out of the division in
        // applyCurrentHomeBannerImageHeight.
        if (width <= 0 || height <= 0) {
            return
        }

        homeBannerImageSizes[position] = width to height
        if (position == homeBannerCurrentPosition && isAdded && view != null) {
            mBinding.banner.post {
                // Runs on the next frame and only while the pager is idle. The size stays stored,
                // so a skipped update can still be applied later.
                if (isAdded && view != null && mBinding.banner.viewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    applyCurrentHomeBannerImageHeight()
                }
            }
        }
    }

    private fun applyCurrentHomeBannerImageHeight() {
        val imageSize = homeBannerImageSizes[homeBannerCurrentPosition] ?: return
        val width = mBinding.banner.width.takeIf { it > 0 }
            ?: mBinding.clHomeContent.width.takeIf { it > 0 }
            ?: return
        // Keeps the image aspect ratio at the current width. Long avoids Int overflow in the
        // product. For example, width 1080 with a 750x300 image gives 432.
        val targetHeight = (width.toLong() * imageSize.second / imageSize.first)
            .toInt()
            .coerceAtLeast(1)
        if (homeBannerDynamicHeight == targetHeight) {
            return
        }

        homeBannerDynamicHeight = targetHeight
        // The new height is stored even when collapsed, animating or hidden, so a later expand
        // uses it. Layout is changed only for a visible, settled banner.
        if (isHomeBannerCollapsed || homeBannerTransitionAnimator != null || !mBinding.banner.isVisible) {
            return
        }

        mBinding.banner.updateLayoutParams {
            height = expandedHomeBannerHeight()
        }
        applyStaticHomeHeaderPosition()
        mBinding.rvHome.invalidateItemDecorations()
        mBinding.rvHome.requestLayout()
    }

    private fun applyHomeEmptyStateHeightAdaptation() {
        val parent = mBinding.clHomeEmptyState
        // Sizes are unknown until the empty state has been laid out.
        if (parent.width <= 0 || parent.height <= 0) {
            return
        }

        val targetWidth = (parent.width * 0.715f)
            .roundToInt()
            .coerceAtLeast(1)
        val topMargin = resources.getDimensionPixelSize(R.dimen._26dp)
        val bottomMargin = resources.getDimensionPixelSize(R.dimen._40dp)
        val descriptionLayoutParams =
            mBinding.llHomeEmptyDescription.layoutParams as ConstraintLayout.LayoutParams
        val contentHeight = mBinding.tvHomeEmptyWelcome.measuredHeight +
            descriptionLayoutParams.topMargin +
            mBinding.llHomeEmptyDescription.measuredHeight +
            mBinding.tvHomeEmptyCreate.measuredHeight +
            (resources.getDimensionPixelSize(R.dimen._8dp) * 2)
        val maxIconHeight = (parent.height - contentHeight).coerceAtLeast(0)
        val sizeByWidth = targetWidth
        // The icon plus its scaled margins must fit in maxIconHeight: w * 0.87126863 + (topMargin
        // + bottomMargin) * w / targetWidth <= maxIconHeight, solved for w. For example,
        // targetWidth 500, margins 26 + 40 and maxIconHeight 400 give 400 / (0.132 + 0.871) ≈ 399.
        val sizeByHeight =
            (maxIconHeight / ((topMargin + bottomMargin) / targetWidth.toFloat() + 0.87126863f))
                .roundToInt()
        val iconWidth = minOf(sizeByWidth, sizeByHeight).coerceAtLeast(1)
        // The same 0.87126863 height-to-width ratio used in sizeByHeight, so the height always
        // matches the width chosen there.
        val iconHeight = (iconWidth * 0.87126863f).roundToInt().coerceAtLeast(1)
        // Margins shrink by the same factor as the icon, which is what the sizeByHeight formula
        // assumes.
        val scale = iconWidth.toFloat() / targetWidth
        val params =
            mBinding.ivHomeEmptyDevice.layoutParams as ConstraintLayout.LayoutParams
        val adaptedTopMargin = (topMargin * scale).roundToInt()
        val adaptedBottomMargin = (bottomMargin * scale).roundToInt()
        // Assigning layoutParams requests a new layout, so unchanged values return early.
        if (params.width == iconWidth &&
            params.height == iconHeight &&
            params.topMargin == adaptedTopMargin &&
            params.bottomMargin == adaptedBottomMargin
        ) {
            return
        }

        params.width = iconWidth
        params.height = iconHeight
        params.topMargin = adaptedTopMargin
        params.bottomMargin = adaptedBottomMargin
        mBinding.ivHomeEmptyDevice.layoutParams = params
    }
}
