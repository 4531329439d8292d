/*
 * Keeps one selected row index for a RecyclerView adapter, starting at defaultIndex; the value -1
 * means nothing is selected and is never sent to the adapter.
 */
package cn.galtator.cloudphone.helper.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.helper.One

/**
 * 单选的实现类
 */
class SelectionPositionImpl(private val defaultIndex: Int = -1,
                            private val adapter: RecyclerView.Adapter<*>): SelectionPosition {

    private val onePosition by lazy { One(defaultIndex) }

    override fun getSelectionPosition(): Int = onePosition.value

    /**
     * Does nothing when the position is unchanged. Otherwise the old and new rows are refreshed
     * before updateBlock runs, so moving from 2 to 5 refreshes rows 2 and 5 and then calls
     * updateBlock(5).
     */
    override fun setSelectionPosition(position: Int, updateBlock: (newPosition : Int) -> Unit) {
        if (position != onePosition.value) {
            val oldValue = onePosition.value
            onePosition.value = position
            notifyItemChanged(oldValue)
            notifyItemChanged(position)
            updateBlock(position)
        }
    }

    private fun notifyItemChanged(position: Int) {
        if (-1 != position) adapter.notifyItemChanged(position)
    }

    override fun isSelected(position: Int): Boolean {
        return onePosition.value == position
    }

    /**
     * No rows are refreshed and no callback runs, so the caller must redraw the list itself.
     */
    override fun setSelectionPositionOnly(position: Int) {
        onePosition.value = position
    }

}
