package cn.galtator.cloudphone.home.strategy

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType
import com.galtator.databinding.LayoutHomeFragmentBinding

/** How the home list lays out its cards in one view slot. */
interface ViewSlotStrategy {
    /** Gives the home list the grid of this slot: its span count and direction. */
    fun refreshSpanCountUI(binding: LayoutHomeFragmentBinding)
}

/** A grid of [spanCount] cards across ([orientation] VERTICAL) or one paged row (HORIZONTAL). */
class GridSlotStrategy(
    private val spanCount: Int,
    private val orientation: Int = RecyclerView.VERTICAL,
) : ViewSlotStrategy {
    override fun refreshSpanCountUI(binding: LayoutHomeFragmentBinding) {
        val current = binding.rvHome.layoutManager as? GridLayoutManager
        // The same grid is kept, so the scroll position survives a refresh.
        if (current != null && current.spanCount == spanCount && current.orientation == orientation) return
        binding.rvHome.layoutManager = GridLayoutManager(binding.rvHome.context, spanCount, orientation, false)
    }
}

/** The strategy of each view slot: single and penetrate page one card at a time, the others are 2/3/4-wide grids. */
class ViewSlotManager {
    private val strategies = mutableMapOf<ViewSlotType, ViewSlotStrategy>()

    /** The strategy of [type]; ADD is a card kind, not a slot, and has none. */
    fun getStrategy(type: ViewSlotType): ViewSlotStrategy? = when (type) {
        ViewSlotType.ADD -> null
        else -> strategies.getOrPut(type) {
            when (type) {
                ViewSlotType.FOUR -> GridSlotStrategy(2)
                ViewSlotType.NINE -> GridSlotStrategy(3)
                ViewSlotType.SIXTEEN -> GridSlotStrategy(4)
                else -> GridSlotStrategy(1, RecyclerView.HORIZONTAL)
            }
        }
    }

    fun destroy() {
        strategies.clear()
    }
}
