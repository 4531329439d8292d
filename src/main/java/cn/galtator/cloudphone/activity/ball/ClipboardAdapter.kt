/*
 * Binds clipboard strings into rows built from a view binding. Each row and its text go to a
 * listener the panel sets, which wires the row's actions.
 */
package cn.galtator.cloudphone.activity.ball

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.databinding.ItemClipboardBinding

/** The clipboard history of the float-ball panel; the panel binds each row's paste button. */
class ClipboardAdapter : BaseQuickAdapter<String?, ClipboardAdapter.VH>(0) {

    /**
     * The binding is exposed so the listener can reach the row's views.
     */
    class VH(val binding_2: ItemClipboardBinding) : BaseViewHolder(binding_2.root)

    private var itemListener: ((VH, String) -> Unit)? = null

    fun setItemListener(listener: (VH, String) -> Unit) {
        itemListener = listener
    }

    /**
     * Rows are inflated here from ItemClipboardBinding, not from the layout id 0 given to the base
     * class.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemClipboardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun convert(holder: VH, item: String?) {
        holder.binding_2.tv1.text = item
        // A null entry reaches the listener as an empty string.
        itemListener?.invoke(holder, item ?: "")
    }
}
