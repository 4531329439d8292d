package cn.galtator.cloudphone.home

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps the home list one card at a time, as a pager does (single and penetrate view slots). */
class ViewPagerSnapHelper : PagerSnapHelper() {
    private var attached: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        attached = recyclerView
    }

    /** Detaches from [recyclerView] when it is the list this helper snaps. */
    fun unAttachToRecyclerView(recyclerView: RecyclerView) {
        if (attached === recyclerView) attachToRecyclerView(null)
    }
}
