/*
 * Shows groups and their phones as a node tree that CVMGroupNodeProvider and CVMNodeProvider
 * render, with group rows as item type 1 and every other node as type 2. attachDragHelper installs
 * an ItemTouchHelper whose callbacks check isDraggable, swap entries directly in the flat data
 * list and report the start, each move and the end of a drag to the OnItemDragListener.
 * getGroupNodes then reads the reordered groups. Adapter positions include header rows, so each
 * access to data subtracts headerLayoutCount.
 */
package cn.galtator.cloudphone.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.model.CVMGroupNode
import com.galtator.model.CVMGroupNodeProvider
import com.galtator.model.CVMNodeProvider
import com.galtator.widget.OnRVItemClickListener
import java.util.Collections

/**
 * Groups with their phones. A long press drags a collapsed group past another collapsed group;
 * the default group (id 0) and the built-in groups (negative ids) stay where they are.
 */
class GroupManageAdapter(
    listener: OnRVItemClickListener<Any, BaseViewHolder>,
    drawerMode: Boolean = false,
    currentGroupId: Int = 0,
    deviceSelectionMode: Boolean = false,
) : BaseNodeAdapter() {

    interface OnItemDragListener {
        fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int)
        fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int)
        fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int)
    }

    private var onItemDragListener: OnItemDragListener? = null

    init {
        addNodeProvider(CVMGroupNodeProvider(listener, 0, drawerMode, currentGroupId, deviceSelectionMode))
        addNodeProvider(CVMNodeProvider(listener, 0, drawerMode, deviceSelectionMode))
    }

    /**
     * Group nodes map to type 1; every other node, such as a phone, maps to type 2.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) = if (data[position] is CVMGroupNode) 1 else 2

    fun setOnItemDragListener(listener: OnItemDragListener) {
        onItemDragListener = listener
    }

    /** The groups in their shown order. */
    fun getGroupNodes(): List<CVMGroupNode> = data.filterIsInstance<CVMGroupNode>()

    private fun isDraggable(position: Int): Boolean {
        // The position is an adapter position. Subtracting the header count maps it into data, and
        // header rows, footer rows or stale positions return null, which makes them not draggable.
        val node = data.getOrNull(position - headerLayoutCount) as? CVMGroupNode ?: return false
        // An expanded group has its phone rows flattened right after it in data, so moving only
        // the group row would separate it from them.
        return node.cvmGroup.groupId > 0 && !node.isExpanded
    }

    fun attachDragHelper(recyclerView: RecyclerView) {
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Zero drag flags stop ItemTouchHelper from starting a drag on that row. The swipe
            // flags are always zero, so onSwiped is never reached.
            override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder) =
                makeMovementFlags(if (isDraggable(vh.bindingAdapterPosition)) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)

            override fun onMove(rv: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = source.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                // Refusing a non-draggable target stops the dragged group before a fixed or
                // expanded group instead of jumping over it.
                if (!isDraggable(to)) return false
                // ItemTouchHelper calls onMove once for each neighbour crossed, so adjacent swaps
                // add up to the move. For example, with one header, going from 4 to 3 swaps
                // data[3] and data[2].
                Collections.swap(data, from - headerLayoutCount, to - headerLayoutCount)
                notifyItemMoved(from, to)
                onItemDragListener?.onItemDragMoving(source, from, target, to)
                return true
            }

            override fun onSelectedChanged(vh: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(vh, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && vh != null) {
                    // This is reported once, when the row enters the drag state.
                    onItemDragListener?.onItemDragStart(vh, vh.bindingAdapterPosition)
                }
            }

            override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
                super.clearView(rv, vh)
                // clearView runs when the drag and its settle animation end, so pos is the row's
                // final position.
                onItemDragListener?.onItemDragEnd(vh, vh.bindingAdapterPosition)
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(recyclerView)
    }
}
