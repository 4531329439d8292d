/*
 * Lambda-friendly per-row click callback; in lets a listener written for a wider value type be
 * used here.
 */
package cn.galtator.cloudphone.helper.adapter

import android.view.View

fun interface SimpleOnClickListener<in Value> {
    fun onClick(position: Int, value: Value, v: View)
}
