package com.galtator.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A click on a view [v] of the row [pos] holding [data]. */
interface OnRVItemClickListener<T, VH : RecyclerView.ViewHolder> {
    fun onItemClick(data: T, vh: VH, pos: Int, v: View)
}
