package cn.galtator.cloudphone.create.cvm

import android.graphics.drawable.Drawable

/** Page background of a purchase theme and its three gradient colours. */
class CvmGradualTheme(
    val background: Drawable,
    val startColor: Int,
    val endColor: Int,
    val centerColor: Int,
)
