package com.galtator.pro.view.util

/**
 * 视图四边的内边距（像素），按名字只给需要的边，如 Padding(right = 16)。
 */
data class Padding(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
