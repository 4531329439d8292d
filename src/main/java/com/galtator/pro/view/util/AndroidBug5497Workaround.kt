/*
 * Keeps the content view above the soft keyboard by rewriting the height of the first child of
 * android.R.id.content on every global layout pass. The constructor reads the status bar height
 * and registers the listener. Each pass measures the visible window frame, checks IME visibility
 * through window insets, and lets DialogWindowHeight.resolve choose a pixel height or
 * MATCH_PARENT.
 */
package com.galtator.pro.view.util

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 键盘弹出时将内容布局高度调整为可见区域高度，使输入区位于键盘上方；键盘收起后恢复为 MATCH_PARENT。
 */
class AndroidBug5497Workaround(decorView: View) {

    private val mChildOfContent: View
    private val mFrameLayoutParams: ViewGroup.LayoutParams
    /**
     * Zero when the platform dimen is not found, so resolve then uses the visible frame height
     * alone.
     */
    private val statusBarHeight: Int

    init {
        //获取手机屏幕中状态栏高度
        val resourceId = decorView.getResources().getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resourceId != 0) {
            decorView.getResources().getDimensionPixelSize(resourceId)
        } else {
            0
        }
        //获取当前根页面布局
        val content = decorView.findViewById<View>(android.R.id.content)
        // Expects content to be a FrameLayout with a child at index 0; the cast fails otherwise.
        mChildOfContent = (content as FrameLayout).getChildAt(0)
        //绑定当前跟页面布局处于可见事件处理监听器
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener {
            possiblyResizeChildOfContent()
        }
        // The params object is captured once and changed in place. The listener runs only on a
        // later layout pass, after this assignment.
        mFrameLayoutParams = mChildOfContent.layoutParams
    }


    private fun possiblyResizeChildOfContent() {
        val usableHeightNow: Int = computeUsableHeight()

        val root = ViewCompat.getRootWindowInsets(mChildOfContent)
        val isImeVis = root?.isVisible(WindowInsetsCompat.Type.ime()) == true

        // requestLayout starts another global layout pass, so the height is written only when it
        // differs; otherwise the passes would keep re-requesting.
        if (mFrameLayoutParams.height != DialogWindowHeight.resolve(
                windowHeight = mChildOfContent.rootView.height,
                visibleHeight = usableHeightNow,
                statusBarHeight = statusBarHeight,
                imeVisible = isImeVis,
            )
        ) {
            mFrameLayoutParams.height =
                DialogWindowHeight.resolve(
                    windowHeight = mChildOfContent.rootView.height,
                    visibleHeight = usableHeightNow,
                    statusBarHeight = statusBarHeight,
                    imeVisible = isImeVis,
                )
            mChildOfContent.requestLayout()
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        // Example: frame top 80 and bottom 1400 give 1320. Adding an 80 px status bar in resolve
        // yields 1400, the frame's bottom edge.
        return r.bottom - r.top
    }
}
