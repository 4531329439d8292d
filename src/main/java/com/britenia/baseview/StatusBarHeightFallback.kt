package com.britenia.baseview

import android.content.Context

/** Property form of [getStatusBarHeightFallback]. */
val Context.statusBarHeightFallback: Int
    get() = getStatusBarHeightFallback()
