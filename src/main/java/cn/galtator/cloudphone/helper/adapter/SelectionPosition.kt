/*
 * Contract for keeping a single selected position across an adapter, with and without triggering a
 * redraw.
 */
package cn.galtator.cloudphone.helper.adapter

/**
 * 单选接口
 */
interface SelectionPosition {

    fun getSelectionPosition(): Int

    /** 设置全局单选的位置，如果position发生了改变，则回调updateBlock方法 */
    fun setSelectionPosition(position: Int, updateBlock: (newPosition : Int) -> Unit)

    fun isSelected(position: Int): Boolean

    /** 设置整个adapter的单选位置，不会刷新列表来更新显示 */
    fun setSelectionPositionOnly(position: Int)
}
