/*
 * Compares strings by value alone, so an equal string is both the same item and unchanged content.
 */
package cn.galtator.cloudphone.create.adapter.sub

import androidx.recyclerview.widget.DiffUtil

class StringItemCallback : DiffUtil.ItemCallback<String?>() {
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}
