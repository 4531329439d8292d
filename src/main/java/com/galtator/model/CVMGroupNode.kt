package com.galtator.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.galtator.bean.cvm.CVMGroup

/** A group header of the group manage list; its children are the phones the search left in it. */
class CVMGroupNode(val cvmGroup: CVMGroup) : BaseExpandNode() {

    override val childNode: MutableList<BaseNode> =
        cvmGroup.currUserPads.mapTo(ArrayList()) { CVMNode(it) }

    var selectState = SelectState.UNSELECT
        private set

    init {
        isExpanded = false
    }

    /** Recomputes the header's box from its phone rows. */
    fun refreshSelectState() {
        val nodes = childNode.filterIsInstance<CVMNode>()
        val selected = nodes.count { it.isSelected }
        selectState = when {
            selected == 0 -> SelectState.UNSELECT
            selected == nodes.size -> SelectState.SELECTED
            else -> SelectState.HALF_SELECT
        }
    }
}
