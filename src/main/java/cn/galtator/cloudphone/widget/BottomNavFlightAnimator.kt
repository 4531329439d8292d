/*
 * Animates a tab switch by flying two temporary icon views from the source tab to the target tab
 * along an upward arc, cross-fading the source's selected icon into the target's. The real target
 * icon is hidden during the flight and restored at the end. activeFlights keeps one running flight
 * per layout; starting another tears the previous one down first, and only the flight still
 * registered when it ends removes its overlays and calls onAnimationEnd.
 */
package cn.galtator.cloudphone.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import java.util.WeakHashMap
import kotlin.math.sin

fun FrostedBottomNavLayout.animateTabSelection(
    source: ImageView?,
    target: ImageView?,
    sourceSelectedIcon: Int,
    targetSelectedIcon: Int,
    onAnimationEnd: (() -> Unit)? = null,
) {
    // With a missing or identical view, or before the layout has a size, nothing animates and the
    // callback runs at once so callers still proceed.
    if (source == null || target == null || source === target || width == 0 || height == 0) {
        onAnimationEnd?.invoke()
        return
    }

    // Listeners are removed before cancel, so the interrupted flight's end handler and its
    // callback never run; its hidden target is restored here instead.
    activeFlights.remove(this)?.let { previous ->
        previous.animator.removeAllUpdateListeners()
        previous.animator.removeAllListeners()
        previous.animator.cancel()
        previous.hiddenTarget.alpha = 1f
        removeView(previous.oldIcon)
        removeView(previous.newIcon)
    }

    // Unclipped so the icons can rise above the bar on the arc and grow past their bounds.
    clipChildren = false
    clipToPadding = false

    val density = resources.displayMetrics.density
    val sourceSize = source.width
    val targetSize = target.width
    // The flying square is at least 40dp and at least as wide as either tab icon.
    val iconSize = maxOf(sourceSize, targetSize, (40f * density).toInt())

    val rowLocation = IntArray(2)
    val sourceLocation = IntArray(2)
    val targetLocation = IntArray(2)
    getLocationInWindow(rowLocation)
    source.getLocationInWindow(sourceLocation)
    target.getLocationInWindow(targetLocation)

    // Window coordinates become positions inside this layout, offset so the square is centered
    // over the tab icon.
    val sourceX = sourceLocation[0] - rowLocation[0] + (source.width - iconSize) / 2f
    val sourceY = sourceLocation[1] - rowLocation[1] + (source.height - iconSize) / 2f
    val targetX = targetLocation[0] - rowLocation[0] + (target.width - iconSize) / 2f
    val targetY = targetLocation[1] - rowLocation[1] + (target.height - iconSize) / 2f

    val oldIcon = createFlyingIcon(this, iconSize, density, sourceX, sourceY, sourceSelectedIcon, alpha = 1f)
    val newIcon = createFlyingIcon(this, iconSize, density, sourceX, sourceY, targetSelectedIcon, alpha = 0f)
    addView(oldIcon)
    addView(newIcon)
    target.alpha = 0f

    val flightArcHeight = 18f * density
    val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 420L
        addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            // Smoothstep easing 3p² − 2p³: slow at both ends, and p = 0.5 gives 0.5.
            val eased = progress * progress * (3f - 2f * progress)
            // sin(πp) is 0 at both ends and 1 midway, lifting the icons up to 18dp and enlarging
            // them up to 1.16x.
            val distance = sin(progress * Math.PI).toFloat()
            val x = sourceX + (targetX - sourceX) * eased
            val y = sourceY + (targetY - sourceY) * eased - distance * flightArcHeight
            val scale = 1f + distance * 0.16f
            // The cross-fade runs from progress 0.34 to 0.66; at 0.5 each icon has half alpha.
            val swap = ((progress - 0.34f) / 0.32f).coerceIn(0f, 1f)

            oldIcon.apply {
                this.x = x
                this.y = y
                scaleX = scale
                scaleY = scale
                alpha = 1f - swap
            }
            newIcon.apply {
                this.x = x
                this.y = y
                scaleX = scale
                scaleY = scale
                alpha = swap
            }
        }
    }

    val flight = BottomNavFlightState(animator, oldIcon, newIcon, target)
    activeFlights[this] = flight
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The identity check keeps a superseded flight from cleaning up after a newer one.
            if (activeFlights[this@animateTabSelection] === flight) {
                target.alpha = 1f
                this@animateTabSelection.removeView(oldIcon)
                this@animateTabSelection.removeView(newIcon)
                activeFlights.remove(this@animateTabSelection)
                onAnimationEnd?.invoke()
            }
        }
    })
    animator.start()
}

private data class BottomNavFlightState(
    val animator: ValueAnimator,
    val oldIcon: ImageView,
    val newIcon: ImageView,
    val hiddenTarget: ImageView,
)

/**
 * Weak keys let a discarded layout be collected without removing its entry.
 */
private val activeFlights = WeakHashMap<FrostedBottomNavLayout, BottomNavFlightState>()

private fun createFlyingIcon(
    layout: FrostedBottomNavLayout,
    iconSize: Int,
    density: Float,
    sourceX: Float,
    sourceY: Float,
    iconRes: Int,
    alpha: Float,
): ImageView = ImageView(layout.context).apply {
    layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
    scaleType = ImageView.ScaleType.CENTER_INSIDE
    setImageResource(iconRes)
    this.alpha = alpha
    /**
     * The raised elevation draws the flying icons above the layout's other children.
     */
    elevation = 24f * density
    x = sourceX
    y = sourceY
}
