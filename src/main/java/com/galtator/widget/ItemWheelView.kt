/*
 * A vertical picker: a RecyclerView of TextViews inside a FrameLayout. The list is padded so that
 * the first and last rows can reach the middle slot, and a snap helper stops scrolling on a row.
 * When scrolling goes idle, the scroll offset picks the row, which is stored, redrawn through
 * updateItemViewUi and reported through onItemSelected.
 */
package com.galtator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical wheel of text items: itemDisplayCount rows of itemHeight are shown, the middle row is
 * the selected one; scrolling snaps to a row and reports it through the interface.
 */
class ItemWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * All three callbacks do nothing by default, so a caller overrides only what it needs.
     */
    interface ItemWheelViewInterface<T> {
        fun onDrawSelectedArea(canvas: Canvas, paint: Paint, left: Int, right: Int) {}
        fun onItemSelected(item: T, selectedIndex: Int) {}
        fun updateItemViewUi(view: TextView, isSelected: Boolean) {}
    }

    private val list = RecyclerView(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var items: List<Any?> = emptyList()
    private var itemHeight = 100
    private var displayCount = 5
    private var selectedIndex = 0
    private var wheelInterface: ItemWheelViewInterface<Any?>? = null

    init {
        setWillNotDraw(false)
        list.layoutManager = LinearLayoutManager(context)
        list.clipToPadding = false
        LinearSnapHelper().attachToRecyclerView(list)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    // A row takes the item height in force when its holder is created. Holders
                    // that already exist keep their old height.
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView as TextView
                view.text = items[position].toString()
                wheelInterface?.updateItemViewUi(view, position == selectedIndex)
            }

            override fun getItemCount() = items.size
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The top padding equals the rows above the centre, so the offset measured in rows
                // is the index of the centred row. With 100 px rows, an offset of 240 rounds to
                // row 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) select(Math.round(list.computeVerticalScrollOffset().toFloat() / itemHeight))
            }
        })
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        applySize()
    }

    fun setItemHeight(height: Int) {
        itemHeight = height
        applySize()
    }

    fun setItemDisplayCount(count: Int) {
        displayCount = count
        applySize()
    }

    fun setItemList(list: List<Any?>) {
        items = list
        this.list.adapter?.notifyDataSetChanged()
        // Keeps the old selection if it still fits, else moves to the last row. An empty list
        // gives index 0, which setCurrentSelectedIndex then ignores.
        setCurrentSelectedIndex(selectedIndex.coerceAtMost((list.size - 1).coerceAtLeast(0)))
    }

    @Suppress("UNCHECKED_CAST")
    fun setItemWheelViewInterface(wheelInterface: ItemWheelViewInterface<*>) {
        this.wheelInterface = wheelInterface as ItemWheelViewInterface<Any?>
        list.adapter?.notifyDataSetChanged()
    }

    fun setCurrentSelectedIndex(index: Int) {
        // Indices out of range are ignored. Scrolling the row to offset 0 puts it just below the
        // top padding, which is the middle slot.
        if (index !in items.indices) return
        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        select(index)
    }

    private fun select(index: Int) {
        if (index !in items.indices) return
        selectedIndex = index
        list.adapter?.notifyDataSetChanged()
        wheelInterface?.onItemSelected(items[index], index)
    }

    private fun applySize() {
        // Integer halving: 5 rows of 100 px give 200 px of padding above and below, so the third
        // visible row holds the selection.
        val pad = itemHeight * (displayCount / 2)
        list.setPadding(0, pad, 0, pad)
        minimumHeight = itemHeight * displayCount
        // Only existing layoutParams are resized. Before the view has layoutParams, minimumHeight
        // alone carries the height.
        layoutParams?.let { it.height = itemHeight * displayCount; layoutParams = it }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Runs after the children are drawn, so whatever the interface draws for the selected area
        // appears on top of the rows.
        wheelInterface?.onDrawSelectedArea(canvas, paint, 0, width)
    }
}
