package cn.galtator.cloudphone.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {

    private var isHomeBannerCollapsed = false
    private var homeBannerTransitionAnimator: ValueAnimator? = null
    private var homeBannerTransitionTarget: Boolean? = null
    private var homeBannerPageIdleCallback: ViewPager2.OnPageChangeCallback? = null
    private var isHomeSearchExpanded = false
    private var isHomeSearchCollapsing = false
    private val homeSearchPreviousVisibility = mutableMapOf<Int, Int>()

    // Stops any running banner transition so the user can drag the header directly.
    private fun cancelBannerTransitionForDrag() {
        // The field is cleared before cancel(), because cancel() runs onAnimationEnd, and that
        // listener returns early when it is no longer the current animator. This keeps a cancelled
        // transition from committing its collapsed state.
        val previousAnimator = homeBannerTransitionAnimator
        homeBannerTransitionAnimator = null
        previousAnimator?.cancel()
        // Dropping the pending target also makes any page-idle retry return without toggling.
        homeBannerTransitionTarget = null
        mBinding.banner.stop()
        mBinding.banner.setUserInputEnabled(false)
    }

    private fun applyHeaderDragHeight(height: Int) {
        val banner = mBinding.banner
        banner.visibility = View.VISIBLE
        banner.alpha = 1f
        mBinding.bannerCollapsedDivider.visibility = View.GONE
        banner.layoutParams = banner.layoutParams.apply {
            this.height = height
        }
        applyStaticHomeHeaderPosition(height)
        mBinding.rvHome.invalidateItemDecorations()
        mBinding.rvHome.requestLayout()
    }

    // Resizes the banner while the header is dragged and snaps it open or closed on release.
    private fun handleBannerDragTouch(
        isDragging: Ref.BooleanRef,
        downY: Ref.FloatRef,
        dragStarted: Ref.BooleanRef,
        touchSlop: Int,
        dragStartY: Ref.FloatRef,
        dragStartHeight: Ref.IntRef,
        view: View,
        event: MotionEvent
    ): Boolean {
        if (!canDragHomeBanner()) return false
        val wasDragging = isDragging.element
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY.element = event.rawY
                isDragging.element = false
                dragStarted.element = false
                // A DOWN is consumed only if the previous gesture was still marked as dragging.
                return wasDragging
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging.element && abs(event.rawY - downY.element) >= touchSlop) {
                    isDragging.element = true
                    cancelBannerTransitionForDrag()
                    view.isPressed = false
                }
                // Resizing waits until the pager is idle. The start point is taken at the first
                // idle MOVE, so the height does not jump by the distance already moved.
                if (isDragging.element && mBinding.banner.viewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    if (!dragStarted.element) {
                        dragStartY.element = event.rawY
                        dragStartHeight.element =
                            if (mBinding.banner.visibility == View.VISIBLE) mBinding.banner.height else 0
                        dragStarted.element = true
                    }
                    val expandedHeight = expandedHomeBannerHeight()
                    applyHeaderDragHeight(
                        (dragStartHeight.element + event.rawY - dragStartY.element).roundToInt()
                            .coerceIn(0, expandedHeight)
                    )
                }
                // Once the slop is passed, the rest of the gesture is consumed.
                return isDragging.element
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = isDragging.element
                if (isDragging.element) {
                    view.isPressed = false
                    val expandedHeight = expandedHomeBannerHeight()
                    val currentHeight = if (mBinding.banner.visibility == View.VISIBLE) {
                        mBinding.banner.height.coerceIn(0, expandedHeight)
                    } else {
                        0
                    }
                    // The banner snaps to the nearer end. With an expanded height of 200, a
                    // release at 99 collapses and a release at 100 expands. It is forced because
                    // isHomeBannerCollapsed may still match the target while the height is
                    // somewhere in between.
                    toggleHomeBanner(currentHeight < expandedHeight / 2, true)
                }
                isDragging.element = false
                dragStarted.element = false
                return handled
            }
            else -> return wasDragging
        }
    }

    // Collapses the banner once the list is swiped up further than the touch slop.
    private fun handleListBannerHide(
        downY: Ref.FloatRef,
        hideTriggered: Ref.BooleanRef,
        touchSlop: Int,
        event: MotionEvent
    ) {
        if (!canDragHomeBanner()) return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY.element = event.rawY
                hideTriggered.element = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Only an upward swipe counts, since rawY falls as the finger moves up. With a
                // slop of 8, moving from 500 to 491 gives -9 and triggers.
                if (!hideTriggered.element && event.rawY - downY.element <= -touchSlop) {
                    // A pending target takes priority over the settled state, so a collapse
                    // already under way is not requested again.
                    if (!(homeBannerTransitionTarget ?: isHomeBannerCollapsed)) {
                        toggleHomeBanner(true)
                    }
                    // This fires at most once per gesture and resets on UP or CANCEL.
                    hideTriggered.element = true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                hideTriggered.element = false
            }
        }
    }

    /**
     * Returns false so the list still receives and scrolls with the touch. The event must be
     * non-null.
     */
    private fun passListTouchForBannerHide(
        downY: Ref.FloatRef,
        hideTriggered: Ref.BooleanRef,
        touchSlop: Int,
        event: MotionEvent?
    ): Boolean {
        handleListBannerHide(downY, hideTriggered, touchSlop, event!!)
        return false
    }

    /**
     * Same as above, but returns true so the touch is consumed.
     */
    private fun consumeListTouchForBannerHide(
        downY: Ref.FloatRef,
        hideTriggered: Ref.BooleanRef,
        touchSlop: Int,
        event: MotionEvent?
    ): Boolean {
        handleListBannerHide(downY, hideTriggered, touchSlop, event!!)
        return true
    }

    private fun toggleHomeBanner(collapse: Boolean = !isHomeBannerCollapsed, force: Boolean = false) {
        if (!canDragHomeBanner()) return
        // Skips when already heading to this state. It also skips when idle and already in this
        // state, unless forced.
        if (homeBannerTransitionTarget == collapse || (!force && homeBannerTransitionTarget == null && collapse == isHomeBannerCollapsed)) return

        mBinding.banner.stop()
        mBinding.banner.setUserInputEnabled(false)
        // While the pager is mid-scroll, the target is stored and applied once it settles. Only
        // one idle callback is kept, replacing any earlier one.
        if (
            homeBannerTransitionAnimator == null &&
            mBinding.banner.viewPager2.scrollState != androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
        ) {
            homeBannerTransitionTarget = collapse
            homeBannerPageIdleCallback?.let { mBinding.banner.viewPager2.unregisterOnPageChangeCallback(it) }
            val banner = mBinding.banner
            // Retries the pending transition once the pager has settled.
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    if (state != ViewPager2.SCROLL_STATE_IDLE) return
                    banner.viewPager2.unregisterOnPageChangeCallback(this)
                    // The field is cleared only if a newer callback has not replaced this one.
                    if (homeBannerPageIdleCallback === this) {
                        homeBannerPageIdleCallback = null
                    }
                    val target = homeBannerTransitionTarget ?: return
                    homeBannerTransitionTarget = null
                    // Forced because the target was just cleared, so the early-return check would
                    // otherwise compare against the settled state.
                    toggleHomeBanner(target, true)
                }
            }
            homeBannerPageIdleCallback = callback
            banner.viewPager2.registerOnPageChangeCallback(callback)
            return
        }
        val previousAnimator = homeBannerTransitionAnimator
        homeBannerTransitionAnimator = null
        previousAnimator?.cancel()
        homeBannerTransitionTarget = collapse
        mBinding.ivBannerToggle.setBackgroundResource(
            if (collapse) R.drawable.bg_home_banner_toggle else R.drawable.bg_home_banner_toggle_expanded
        )
        mBinding.ivBannerToggle.layoutParams = mBinding.ivBannerToggle.layoutParams.apply {
            width = resources.getDimensionPixelSize(R.dimen.home_banner_toggle_width)
        }
        mBinding.ivBannerToggle.setImageResource(
            if (collapse) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up
        )

        val expandedHeight = expandedHomeBannerHeight()
        val startHeight = if (mBinding.banner.visibility == View.VISIBLE) {
            mBinding.banner.height.coerceIn(0, expandedHeight)
        } else {
            0
        }
        val endHeight = if (collapse) 0 else expandedHeight
        if (!collapse) {
            mBinding.banner.visibility = View.VISIBLE
            mBinding.banner.alpha = 1f
            mBinding.bannerCollapsedDivider.visibility = View.GONE
        } else {
            // Collapsing keeps the banner visible so its height can shrink. It is hidden only in
            // onAnimationEnd.
            mBinding.banner.visibility = View.VISIBLE
            mBinding.banner.alpha = 1f
        }
        ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                val height = animator.animatedValue as Int
                mBinding.banner.layoutParams = mBinding.banner.layoutParams.apply {
                    this.height = height
                }
                applyStaticHomeHeaderPosition(height)
                mBinding.rvHome.invalidateItemDecorations()
                mBinding.rvHome.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (homeBannerTransitionAnimator !== this@apply) return
                    homeBannerTransitionAnimator = null
                    homeBannerTransitionTarget = null
                    isHomeBannerCollapsed = collapse
                    // The height is reset to the exact end value, and a collapsed banner is then
                    // set to GONE.
                    val finalHeight = if (collapse) 0 else expandedHomeBannerHeight()
                    mBinding.banner.layoutParams = mBinding.banner.layoutParams.apply {
                        height = finalHeight
                    }
                    if (collapse) {
                        mBinding.banner.visibility = View.GONE
                        mBinding.bannerCollapsedDivider.visibility = View.VISIBLE
                    } else {
                        mBinding.banner.visibility = View.VISIBLE
                        mBinding.bannerCollapsedDivider.visibility = View.GONE
                    }
                    applyStaticHomeHeaderPosition()
                    mBinding.rvHome.invalidateItemDecorations()
                    mBinding.rvHome.requestLayout()
                    mBinding.banner.viewPager2.requestLayout()
                    mBinding.banner.viewPager2.invalidate()
                    syncHomeBannerPlayback()
                }
            })
            homeBannerTransitionAnimator = this
            start()
        }
    }

    private fun expandHomeSearch() {
        // Ignored while open or while a collapse is still running.
        if (isHomeSearchExpanded || isHomeSearchCollapsing) return
        isHomeSearchExpanded = true
        val controls = homeSearchHeaderControls()
        homeSearchPreviousVisibility.clear()
        controls.forEach { view ->
            homeSearchPreviousVisibility[view.id] = view.visibility
            if (view.visibility == View.VISIBLE) {
                view.animate()
                    .alpha(0f)
                    .translationY(-SizeUtils.dp2px(3f).toFloat())
                    .setDuration(150L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { view.visibility = View.INVISIBLE }
                    .start()
            }
        }
        val container = mBinding.clSearch
        container.animate().cancel()
        container.alpha = 0f
        container.scaleX = 0.08f
        container.visibility = View.VISIBLE
        // Posted so the container has been laid out. The pivot is then set to the search icon's
        // centre in the container's coordinates, so the box grows out of the icon.
        container.post {
            container.pivotX = mBinding.ivSearch.x + mBinding.ivSearch.width / 2f - container.x
            container.pivotY = container.height / 2f
            container.animate()
                .alpha(1f)
                .scaleX(1f)
                .setDuration(320L)
                .setInterpolator(DecelerateInterpolator(1.7f))
                .withEndAction {
                    mBinding.edSearch.requestFocus()
                    mBinding.edSearch.setSelection(mBinding.edSearch.text?.length ?: 0)
                    KeyboardUtils.showSoftInput(mBinding.edSearch)
                }
                .start()
        }
    }

    private fun collapseHomeSearch() {
        if (!isHomeSearchExpanded || isHomeSearchCollapsing) return
        isHomeSearchCollapsing = true
        mBinding.edSearch.clearFocus()
        KeyboardUtils.hideSoftInput(mBinding.edSearch)
        updateHomeSearchIndicator()
        homeSearchHeaderControls().forEach { view ->
            view.animate().cancel()
            // Controls with no saved visibility fall back to GONE.
            val previousVisibility = homeSearchPreviousVisibility[view.id] ?: View.GONE
            if (previousVisibility == View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.alpha = 0f
                view.translationY = SizeUtils.dp2px(3f).toFloat()
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(80L)
                    .setDuration(240L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            } else {
                view.visibility = previousVisibility
            }
        }
        val container = mBinding.clSearch
        container.animate()
            .alpha(0f)
            .scaleX(0.08f)
            .setDuration(240L)
            .setInterpolator(DecelerateInterpolator(1.7f))
            .withEndAction {
                container.visibility = View.GONE
                // Width is restored while gone. The next expand sets scale and alpha again.
                container.scaleX = 1f
                // Flags are cleared only when the shrink finishes, so expanding is blocked until
                // then.
                isHomeSearchExpanded = false
                isHomeSearchCollapsing = false
                homeSearchPreviousVisibility.clear()
            }
            .start()
    }

    private fun updateHomeSearchIndicator() {
        // The icon is tinted primary while the search text is non-empty, otherwise black.
        val active = !mBinding.edSearch.text.isNullOrEmpty()
        val color = if (active) R.color.primary else R.color.black
        mBinding.ivSearch.imageTintList = ColorStateList.valueOf(ResUtil.getColor(color))
    }

}
