package cn.galtator.cloudphone.create.cvm

import android.graphics.drawable.Drawable

/** Background and text colour of a list row under one purchase theme. */
class CvmAdapterTheme(
    var bgDrawable: Drawable,
    var textColor: Int,
)
