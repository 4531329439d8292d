/*
 * Rescales an inflated view tree by how the resolved R.dimen._16dp compares with a 16dp design
 * mark. scale derives the factor, apply skips factors within 0.01 of 1, and applyView walks the
 * tree depth first, changing each descendant's positive sizes, margins, padding, text size and
 * CardView radius in place while the root keeps its own. Sizes are multiplied from their current
 * values, so a second apply on the same tree scales them again.
 */
package cn.galtator.cloudphone.util

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.galtator.R
import kotlin.math.abs
import kotlin.math.roundToInt

object ResponsiveLayout {
    private const val DESIGN_DP_REFERENCE = 16f

    /**
     * 获取当前资源中 R.dimen._16dp 换算出的 dp 值相对于设计标注 16dp 的比例系数
     *
     * scale = (R.dimen._16dp 的 px 值 / density) / 16，结果限制在 0.75 ~ 4 之间
     */
    fun scale(resources: Resources): Float {
        val currentDensity = resources.displayMetrics.density
        // A non-positive density would make the division meaningless, so the neutral factor 1 is
        // returned.
        if (currentDensity <= 0f) {
            return 1f
        }
        
        // Example: _16dp resolving to 48px at density 2 gives 48 / 2 / 16 = 1.5.
        val scale = resources.getDimension(R.dimen._16dp) / currentDensity / DESIGN_DP_REFERENCE
        
        // Clamping keeps unusual resource values from shrinking views below 0.75x or growing them
        // past 4x.
        return scale.coerceIn(0.75f, 4f)
    }

    /**
     * 应用响应式布局缩放
     * 
     * 按 [scale] 缩放根视图下所有子视图的尺寸
     */
    fun apply(root: View) {
        val resources = root.resources
        val scale = scale(resources)

        // 缩放比例接近 1 时无需处理，直接返回
        if (abs(scale - 1f) < 0.01f) return

        // 缩放所有视图尺寸
        applyView(root, scale, isRoot = true)
    }

    /** 按缩放系数缩放视图（宽、高、边距、padding、字号、CardView 圆角）。[isRoot] 为 true 时不改根视图本身，只处理其子视图 */
    private fun applyView(view: View, scale: Float, isRoot: Boolean) {
        if (!isRoot) {
            // 缩放宽高
            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                // 处理 ViewGroup.LayoutParams
                if (layoutParams.width > 0) {
                    // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
                    // constants and stay as they are.
                    layoutParams.width = scaled(layoutParams.width, scale)
                }
                if (layoutParams.height > 0) {
                    layoutParams.height = scaled(layoutParams.height, scale)
                }

                // 处理 margin
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.leftMargin = scaled(layoutParams.leftMargin, scale)
                    layoutParams.topMargin = scaled(layoutParams.topMargin, scale)
                    layoutParams.rightMargin = scaled(layoutParams.rightMargin, scale)
                    layoutParams.bottomMargin = scaled(layoutParams.bottomMargin, scale)
                }

                // Reassigning the params makes the view pick up the changed sizes on its next
                // layout.
                view.layoutParams = layoutParams
            }

            // 缩放 padding
            view.setPadding(
                scaled(view.paddingLeft, scale),
                scaled(view.paddingTop, scale),
                scaled(view.paddingRight, scale),
                scaled(view.paddingBottom, scale)
            )

            // 缩放 TextView 字体
            if (view is TextView) {
                val textSize = view.textSize
                // textSize is already in pixels, so it is written back as px: 14px at 1.5 becomes
                // 21px.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale)
            }

            // CardView：按同一缩放比例缩放圆角
            if (view is CardView) {
                val radius = view.radius
                view.radius = radius * scale
            }
        }

        // 递归处理子视图
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyView(view.getChildAt(i), scale, isRoot = false)
            }
        }
    }

    private fun scaled(value: Int, scale: Float): Int {
        // Zero and negative values pass through, so zero padding and negative margins are kept as
        // set; 10 at 1.5 rounds to 15.
        if (value <= 0) return value
        return (value * scale).roundToInt()
    }
}
