package cn.galtator.cloudphone.create.cvm

import android.graphics.drawable.Drawable

/** The selected-item styles of the purchase lists under the current purchase theme ([CvmTypeThemeFactory]). */
class ThemeProvider private constructor() {

    /** Text colour and background of a selected item. */
    class Style(private val theme: CvmAdapterTheme) {
        fun textColor(): Int = theme.textColor

        fun background(): Drawable = theme.bgDrawable
    }

    fun skuStyle() = Style(CvmTypeThemeFactory.getCurrentTheme().getSkuAdapterTheme())

    companion object {
        val instance = ThemeProvider()
    }
}
