/*
 * Extension helpers that add status bar or navigation bar height to a view's top or bottom
 * padding, plus fallback heights read from window metrics or platform dimension resources. Each
 * apply function records the view's original padding once and installs an insets listener. The
 * listener sets that padding to the original value plus the larger of the reported inset and the
 * caller's fallback. A posted pass then applies root insets directly and requests a fresh
 * dispatch. The bottom original is kept in a view tag, and the top original is kept in a weak map
 * keyed by the view.
 */
package com.britenia.baseview

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.galtator.R
import java.util.WeakHashMap

// 保存视图原始顶部 padding（每个视图只保存一次）
private val originPaddingTops = WeakHashMap<View, Int>()

/**
 * 根据系统底部导航栏高度更新视图底边距（在原始底边距基础上叠加安全区域高度）
 */
fun View.applyBottomNavigationPadding(fallbackBottom: () -> Int = { 0 }) {
    // 保存原始底部 padding（只保存一次）
    val originPaddingBottom = getTag(R.id.navigation_safe_origin_padding_bottom) as? Int
        ?: paddingBottom.also { setTag(R.id.navigation_safe_origin_padding_bottom, it) }

    // 监听 insets 变化
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // The fallback covers insets reported as zero. Example: an inset of 0 with a fallback of
        // 48 gives 48.
        val finalBottom = maxOf(bottomInset, fallbackBottom())
        updateBottomPadding(this, originPaddingBottom, finalBottom)
        insets
    }

    // 在 post 中兜底应用一次，并重新请求 insets
    post {
        // Root insets are null while the view is detached, so the inset becomes 0 and the fallback
        // decides.
        val rootInsets = ViewCompat.getRootWindowInsets(this)
        val bottomInset = rootInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        val finalBottom = maxOf(bottomInset, fallbackBottom())
        updateBottomPadding(this, originPaddingBottom, finalBottom)
        ViewCompat.requestApplyInsets(this)
    }
}

/**
 * Padding is always rebuilt from the stored original, so repeated dispatches do not accumulate.
 */
private fun updateBottomPadding(view: View, originPadding: Int, safeHeight: Int) {
    view.setPadding(
        view.paddingLeft,
        view.paddingTop,
        view.paddingRight,
        originPadding + safeHeight
    )
}

/**
 * 根据系统状态栏高度更新视图顶边距
 */
fun View.applyTopSystemBarPadding(fallbackTop: () -> Int = { 0 }) {
    // getOrPut keeps the first-seen padding, so a second call does not treat already-inset padding
    // as the original.
    val originPaddingTop = originPaddingTops.getOrPut(this) { paddingTop }
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val topInset = insets.getInsets(
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
        ).top
        // Combining the types yields the larger top of the two. Example: status bar 24 and cutout
        // 32 gives 32.
        updateTopPadding(this, originPaddingTop, maxOf(
            topInset,
            fallbackTop()
        ))
        insets
    }
    post {
        val rootInsets = ViewCompat.getRootWindowInsets(this)
        val topInset = rootInsets?.getInsets(
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
        )?.top ?: 0
        updateTopPadding(this, originPaddingTop, maxOf(topInset, fallbackTop()))
        ViewCompat.requestApplyInsets(this)
    }
}

private fun updateTopPadding(view: View, originPadding: Int, safeHeight: Int) {
    view.setPadding(
        view.paddingLeft,
        originPadding + safeHeight,
        view.paddingRight,
        view.paddingBottom
    )
}

/**
 * 状态栏高度兜底值
 */
fun Context.getStatusBarHeightFallback(): Int {
    // getIdentifier returns 0 when the resource does not exist, which leads to a fallback of 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * 底部导航栏高度兜底值
 */
fun Context.getVisibleNavigationBarHeightFallback(): Int {
    // Android 11+ 优先使用 window metrics
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Current window metrics carry the window's insets even before the view receives any
        // dispatch.
        val wm = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val metricsInsets = wm?.currentWindowMetrics?.windowInsets
        val metricsBottom = navigationInsetsBottom(metricsInsets)
        if (metricsBottom > 0) {
            return metricsBottom
        }
    }

    // 降级使用系统资源 id
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * Returns 0 below Android 11 or when no insets are given.
 */
private fun navigationInsetsBottom(windowInsets: WindowInsets?): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val visibleBottom = windowInsets?.getInsets(WindowInsets.Type.navigationBars())?.bottom ?: 0
        if (visibleBottom > 0) {
            visibleBottom
        } else {
            // When the bar is hidden, the visible inset is 0, so the height it would have when
            // shown is used instead.
            windowInsets?.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())?.bottom ?: 0
        }
    } else {
        0
    }
}
