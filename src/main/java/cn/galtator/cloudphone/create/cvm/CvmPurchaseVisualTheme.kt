/*
 * Holds the colours and selected-duration background that style one purchase-screen tier, built
 * per level by CvmTypeThemeFactory.
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * An unset badge background reuses activeColor, and the other optional values default to white or
 * a fixed orange.
 */
data class CvmPurchaseVisualTheme(
    @ColorInt val activeColor: Int,
    @ColorInt val tabGradientEndColor: Int,
    @ColorInt val configSurfaceColor: Int,
    @DrawableRes val durationSelectedBackground: Int,
    @ColorInt val heroBadgeBackgroundColor: Int = activeColor,
    @ColorInt val heroBadgeTextColor: Int = Color.WHITE,
    @ColorInt val selectedCornerColor: Int = Color.parseColor("#FF8A00"),
    @ColorInt val selectedCheckColor: Int = Color.WHITE
)
