package cn.galtator.cloudphone.mine.coupon

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of a coupon row: shrinks slightly while pressed, as a press feedback for the whole card.
 */
class MyCouponScaleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        val scale = if (pressed && isClickable) 0.98f else 1f
        animate().scaleX(scale).scaleY(scale).setDuration(100L).start()
    }
}
