package cn.galtator.cloudphone.create.adapter

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A LinearLayoutManager whose smooth scroll brings the target item to the middle. */
class CenterLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Scrolls from lastPosition to position; a longer jump scrolls faster so it takes about as
     * long as a short one.
     */
    fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, lastPosition: Int, position: Int) {
        val distance = kotlin.math.abs(position - lastPosition).coerceAtLeast(1)
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                100f / displayMetrics.densityDpi / distance
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
