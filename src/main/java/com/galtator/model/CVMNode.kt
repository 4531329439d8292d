package com.galtator.model

import com.chad.library.adapter.base.entity.node.BaseNode
import com.galtator.bean.cvm.CloudVM

/** One phone row under a group of the group manage list. */
class CVMNode(val cloudVM: CloudVM) : BaseNode() {
    var isSelected = false

    override val childNode: MutableList<BaseNode>? = null
}
