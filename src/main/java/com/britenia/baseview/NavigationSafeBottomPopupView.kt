package com.britenia.baseview

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView

/**
 * A bottom popup whose content keeps clear of the system navigation bar: its bottom padding
 * grows by the bar's height (or the fallback height when no insets arrive).
 */
open class NavigationSafeBottomPopupView(context: Context) : BottomPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        popupImplView.applyBottomNavigationPadding { context.getVisibleNavigationBarHeightFallback() }
    }
}
