package com.galtator.pro.view.util

import android.content.Context
import android.util.TypedValue

/** Padding in px for each side. */
data class Padding(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)

/** This many dp in px, by [context]'s display density. */
fun Number.dp(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics)
