/*
 * Draws a white rounded surface with a soft shadow behind the bottom navigation children, inset
 * from each edge by dimension resources. onSizeChanged recomputes the bounds, and onDraw paints
 * them before the children are drawn.
 */
package cn.galtator.cloudphone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.galtator.R

class FrostedBottomNavLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceHorizontalInset =
            resources.getDimension(R.dimen.home_nav_surface_horizontal_inset)
    private val surfaceTopInset =
            resources.getDimension(R.dimen.home_nav_surface_top_inset)
    private val surfaceBottomInset =
            resources.getDimension(R.dimen.home_nav_surface_bottom_inset)
    private val shadowBlur =
            resources.getDimension(R.dimen.home_nav_shadow_blur)
    private val surfaceBounds = RectF()
    private val surfacePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        setShadowLayer(shadowBlur, 0f, 0f, Color.argb(42, 230, 238, 255))
    }

    init {
        // A ViewGroup skips onDraw by default; enabling it lets the surface be painted.
        setWillNotDraw(false)
        // Paint.setShadowLayer on shapes is drawn under hardware acceleration only from API 28, so
        // a software layer keeps the shadow visible.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setBackgroundColor(Color.TRANSPARENT)
        // Unclipped so the shadow and the flying tab icons can extend past the bounds.
        clipChildren = false
        clipToPadding = false
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        surfaceBounds.set(
                surfaceHorizontalInset,
                surfaceTopInset,
                width - surfaceHorizontalInset,
                height - surfaceBottomInset,
        )
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height makes both ends fully round.
        val radius = surfaceBounds.height() / 2f
        canvas.drawRoundRect(surfaceBounds, radius, radius, surfacePaint)
        super.onDraw(canvas)
    }
}
