// Stand-in for AndroidKTX's ShapeImageView (com.lxj.androidktx.widget), which is not on Maven Central: an
// image view clipped to rounded corners.
package com.lxj.androidktx.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

open class ShapeImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Corner radius in px; 0 draws square corners. */
    var radius: Float = 0f
        set(value) {
            field = value
            clipToOutline = value > 0
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }
}
