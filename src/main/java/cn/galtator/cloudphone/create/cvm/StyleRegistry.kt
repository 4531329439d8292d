package cn.galtator.cloudphone.create.cvm

import android.graphics.drawable.Drawable

/** The selected-config style of the purchase lists under the current purchase theme ([CvmTypeThemeFactory]). */
class StyleRegistry private constructor() {

    class Style(val textColor: Int, val backgroundDrawable: Drawable)

    val selectedStyle: Style
        get() = CvmTypeThemeFactory.getCurrentTheme().getSkuAdapterTheme().let { Style(it.textColor, it.bgDrawable) }

    companion object {
        val instance = StyleRegistry()
    }
}
