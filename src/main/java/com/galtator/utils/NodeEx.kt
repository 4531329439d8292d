package com.galtator.utils

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

/** The list [node] sits in: its parent's children, or the top level when it has no parent. */
fun BaseProviderMultiAdapter<BaseNode>.findSelfNodeList(node: BaseNode): List<BaseNode> =
    data.firstOrNull { it.childNode?.contains(node) == true }?.childNode ?: data
