/*
 * Measures and places three child views, looked up by id: a currency prefix, a value text and a
 * condition text under the value. onMeasure caps the currency and condition at 75dp and gives the
 * value whatever width is left after the currency, its gap and both insets. The container's own
 * size comes only from its specs and suggested minimums, never from the children. onLayout centres
 * value and condition on one shared column, preferring 53dp from the left edge but clamped between
 * the left inset and the divider inset, then aligns the currency's baseline with the value's.
 */
package cn.galtator.cloudphone.mine.coupon

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galtator.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 优惠券金额区，保持值列中心稳定，不足或超长时把整组内容限制在分割线前。
 */
class MyCouponValueLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    /**
     * Width cap for every child, in pixels; the other sizes stay as unrounded floats.
     */
    private val maxChildWidth = getDp(75f).roundToInt()
    private val leftInset = getDp(1.5f)
    private val dividerInset = getDp(8f)
    private val currencyGap = getDp(3f)
    /**
     * Column centre used whenever the content fits, measured from this view's left edge.
     */
    private val preferredColumnCenter = getDp(53f)
    /**
     * Reused by visualCenterTop so measuring text ink allocates nothing per layout.
     */
    private val textBounds = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST lets each child wrap its content while never exceeding this view's height.
        val childHeightSpec = MeasureSpec.makeMeasureSpec(
            MeasureSpec.getSize(heightMeasureSpec),
            MeasureSpec.AT_MOST
        )
        // All three ids must resolve, because visibility is read on each result without a null
        // check.
        val currencyText = findViewById<View>(R.id.tv_currency)
        val valueText = findViewById<View>(R.id.tv_value)
        val conditionText = findViewById<View>(R.id.tv_condition)

        val maxChildWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST)
        if (currencyText.visibility != GONE) {
            currencyText.measure(maxChildWidthSpec, childHeightSpec)
        }
        if (conditionText.visibility != GONE) {
            conditionText.measure(maxChildWidthSpec, childHeightSpec)
        }

        val layoutWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        // At density 1 with a 12dp currency: the reserved width is 1.5+12+3+8 = 24.5, so a 100dp
        // box gives min(75, 75.5) = 75 and an 80dp box gives 55.5, rounded to 56. The floor of 1
        // keeps the spec positive when the prefix is wider than the box.
        val availableValueWidth = if (currencyText.visibility == GONE) {
            maxChildWidth
        } else {
            val reservedPrefixWidth = leftInset + currencyText.measuredWidth + currencyGap + dividerInset
            min(
                maxChildWidth.toFloat(),
                layoutWidth - reservedPrefixWidth
            ).coerceAtLeast(1f).roundToInt()
        }
        valueText.measure(
            MeasureSpec.makeMeasureSpec(availableValueWidth, MeasureSpec.AT_MOST),
            childHeightSpec
        )

        // With an EXACTLY spec this is the given size; otherwise it is the suggested minimum,
        // since the children's sizes are not consulted.
        val desiredWidth = resolveSize(suggestedMinimumWidth, widthMeasureSpec)
        val desiredHeight = resolveSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val currencyText = findViewById<View>(R.id.tv_currency)
        val valueText = findViewById<View>(R.id.tv_value)
        val conditionText = findViewById<View>(R.id.tv_condition)

        val conditionHeight = if (conditionText.visibility == GONE) 0 else conditionText.measuredHeight
        val groupHeight = valueText.measuredHeight + conditionHeight
        // Centres value and condition vertically as one stacked group.
        var valueTextTop = ((height - groupHeight) / 2f).roundToInt()

        val conditionWidth = if (conditionText.visibility == GONE) 0 else conditionText.measuredWidth
        val columnContentWidth = max(valueText.measuredWidth, conditionWidth)
        val minColumnCenter = leftInset + columnContentWidth / 2f
        val currencyMinimumCenter = if (currencyText.visibility == GONE) {
            minColumnCenter
        } else {
            // With a currency, the centre must leave room for currency plus gap before the value's
            // left edge.
            leftInset + currencyText.measuredWidth + currencyGap + valueText.measuredWidth / 2f
        }
        val maxColumnCenter = width - dividerInset - columnContentWidth / 2f
        // The upper clamp is applied last, so when the bounds conflict, staying before the divider
        // wins. Example: a 40dp column in a 70dp box has max 70-8-20 = 42, so the centre moves
        // from 53 to 42.
        val columnCenter = preferredColumnCenter
            .coerceAtLeast(max(minColumnCenter, currencyMinimumCenter))
            .coerceAtMost(maxColumnCenter)

        val valueLeft = (columnCenter - valueText.measuredWidth / 2f).roundToInt()
        valueText.layout(
            valueLeft,
            valueTextTop,
            valueLeft + valueText.measuredWidth,
            valueTextTop + valueText.measuredHeight
        )

        // A lone value is re-laid out so its glyph ink, not its line box, sits at the vertical
        // middle.
        if (valueText is TextView &&
            currencyText.visibility == GONE &&
            conditionText.visibility == GONE
        ) {
            valueTextTop = visualCenterTop(valueText)
            valueText.layout(
                valueLeft,
                valueTextTop,
                valueLeft + valueText.measuredWidth,
                valueTextTop + valueText.measuredHeight
            )
        }

        if (conditionText.visibility != GONE) {
            val conditionLeft = (columnCenter - conditionText.measuredWidth / 2f).roundToInt()
            // The condition sits directly beneath the value, sharing the column centre.
            val conditionTop = valueText.measuredHeight + valueTextTop
            conditionText.layout(
                conditionLeft,
                conditionTop,
                conditionLeft + conditionText.measuredWidth,
                conditionTop + conditionText.measuredHeight
            )
        }

        if (currencyText.visibility != GONE) {
            // A baseline of -1 means none is reported, so the view's bottom is used instead.
            val valueBaseline = valueText.baseline.takeIf { it >= 0 } ?: valueText.measuredHeight
            val currencyBaseline = currencyText.baseline.takeIf { it >= 0 }
                ?: currencyText.measuredHeight
            // Shifts the currency so both baselines fall on the same y.
            val currencyTop = valueTextTop + valueBaseline - currencyBaseline
            // Placed left of the value with the gap, but never left of the inset; when clamped it
            // may overlap the value.
            val currencyLeft = (valueLeft - currencyText.measuredWidth - currencyGap)
                .coerceAtLeast(leftInset)
                .roundToInt()
            currencyText.layout(
                currencyLeft,
                currencyTop,
                currencyLeft + currencyText.measuredWidth,
                currencyTop + currencyText.measuredHeight
            )
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    private fun getDp(dp: Float): Float {
        return dp * density
    }

    /**
     * getTextBounds returns ink relative to the baseline, with top negative. With height 60,
     * baseline 40 and bounds -30..0, the ink centre offset is 40-15 = 25, so the top is 30-25 = 5.
     */
    private fun visualCenterTop(textView: TextView): Int {
        val text = textView.text?.toString().orEmpty()
        val height = getHeight()
        if (text.isEmpty()) {
            return ((height - textView.measuredHeight) / 2f).roundToInt()
        }

        textView.paint.getTextBounds(text, 0, text.length, textBounds)
        val baseline = textView.baseline.takeIf { it >= 0 } ?: textView.measuredHeight
        val inkCenterOffset = baseline + (textBounds.top + textBounds.bottom) / 2f
        return (height / 2f - inkCenterOffset).roundToInt()
    }
}
