/*
 * A ConstraintLayout that paints a blurred copy of a sibling screenshot view behind its children,
 * then a translucent white layer, both clipped to a rectangle with rounded top corners.
 * onSizeChanged derives the corner radius, clip path, bounds and blur node size from the width.
 * onDraw reuses that state every frame and re-records the sibling into the blur node each time.
 * Below API 31, or when no sibling with that id is found, only the white layer is drawn.
 */
package cn.galtator.cloudphone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.galtator.R

/**
 * 毛玻璃效果布局
 *
 * 使用 RenderEffect 实现 Android 12+ 毛玻璃模糊，
 * 采样同级的 screenshot ImageView 经模糊 + 白色半透明叠加，模拟毛玻璃视觉。
 *
 * 透明度：白色 @ 60% alpha（153/255）。
 *
 * 圆角：仅顶部圆角，根据布局宽度按阈值设定 10/8/4/2dp。
 */
class FrostedGlassLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Converts dp to px for both the corner radius thresholds and the blur radius.
     */
    private val density: Float = resources.displayMetrics.density
    /** 圆角半径（px），在 onSizeChanged 中根据宽度动态计算 */
    private var cornerRadius: Float = 4f * density

    /** 60% 白色遮罩，绘制在模糊层之上 */
    private val whiteOverlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // 153 / 255 is about 0.6.
        alpha = 153 // 60%
    }

    /**
     * RenderNode 模糊层：使用 RenderEffect 对同级 screenshot ImageView 做 blur 后绘制，
     * 位于白色遮罩之下，模拟毛玻璃背景。API 31+ 才启用。
     */
    private val blurNode: RenderNode? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        RenderNode("frosted-glass").apply {
            // The blur radius is 12dp in px, for example 36px at density 3. CLAMP repeats edge
            // pixels so the blurred edges do not fade to transparent.
            setRenderEffect(
                RenderEffect.createBlurEffect(
                    12f * density, 12f * density, Shader.TileMode.CLAMP
                )
            )
        }
    } else null

    /** 圆角裁剪路径 */
    private val roundedPath = Path()
    /** 绘制区域 */
    private val bounds = RectF()
    /** 临时数组：用于计算同级视图的相对位置 */
    private val selfLoc = IntArray(2)
    private val otherLoc = IntArray(2)

    init {
        // Without this, a ViewGroup skips onDraw and no glass would appear.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, 720px wide at density 3 is 240dp, which gives a 10dp radius, or 30px.
        val dp = w.toFloat() / density
        // 根据宽度设定圆角
        val radiusDp = when {
            dp >= 240f -> 10f
            dp >= 140f -> 8f
            dp >= 90f -> 4f
            else -> 2f
        }
        cornerRadius = radiusDp * density
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        // Without the reset, each resize would add another rectangle to the old path.
        roundedPath.reset()
        // 仅顶部圆角，底部保持直角
        roundedPath.addRoundRect(
            bounds,
            floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f, 0f, 0f,
            ),
            Path.Direction.CW
        )
        // 同步 RenderNode 尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Sizing the node to the view lets drawRenderNode fill the bounds from the origin.
            blurNode?.setPosition(0, 0, w, h)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 圆角裁剪，所有内容（模糊 + 白色遮罩）都限制在圆角矩形内
        val save = canvas.save()
        canvas.clipPath(roundedPath)

        val parentVg = parent as? ViewGroup
        val siblingScreenshot = parentVg?.findViewById<View>(R.id.iv_item_home_cvm_screenshot)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            siblingScreenshot != null &&
            blurNode != null
        ) {
            // 计算 screenshot 相对于自身的位置偏移
            getLocationOnScreen(selfLoc)
            siblingScreenshot.getLocationOnScreen(otherLoc)
            // For example, if the screenshot is at screen x 0 and this view is at x 50, dx is -50.
            // The screenshot is shifted left so its pixels line up under this view.
            val dx = (otherLoc[0] - selfLoc[0]).toFloat()
            val dy = (otherLoc[1] - selfLoc[1]).toFloat()

            // 将 screenshot 录制到带模糊效果的 RenderNode
            val srcCanvas = blurNode.beginRecording(width, height)
            srcCanvas.translate(dx, dy)
            siblingScreenshot.draw(srcCanvas)
            blurNode.endRecording()

            // 绘制模糊后的背景
            canvas.drawRenderNode(blurNode)
        }

        // 白色半透明遮罩（圆角内）
        canvas.drawRect(bounds, whiteOverlayPaint)
        // This drops the rounded clip before super.onDraw is called.
        canvas.restoreToCount(save)

        super.onDraw(canvas)
    }
}
