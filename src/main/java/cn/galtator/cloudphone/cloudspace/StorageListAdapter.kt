/*
 * Keeps its own copy of the storage goods, replaced as a whole by setNewInstance. It binds each
 * row's name, price, optional struck-through old price and corner tip image, then passes the
 * holder and item to the listener, which is where the screen attaches the buy button.
 */
package cn.galtator.cloudphone.cloudspace

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.service.vo.StorageGoodsResponse
import com.galtator.R
import com.galtator.databinding.ItemStorageGoodsBinding
import com.galtator.utils.GlideUtils

/** The storage goods of BuyStorageActivity; the screen binds each row's buy button. */
class StorageListAdapter : RecyclerView.Adapter<StorageListAdapter.Holder>() {

    class Holder(val binding: ItemStorageGoodsBinding) : RecyclerView.ViewHolder(binding.root)

    private val data = mutableListOf<StorageGoodsResponse.DataBean>()
    private var itemListener: ((Holder, StorageGoodsResponse.DataBean) -> Unit)? = null

    fun setItemListener(listener: (Holder, StorageGoodsResponse.DataBean) -> Unit) {
        itemListener = listener
    }

    /**
     * A null list leaves the adapter empty. The whole list is redrawn because no per-item changes
     * are tracked.
     */
    fun setNewInstance(list: List<StorageGoodsResponse.DataBean>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemStorageGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        val context = holder.binding.root.context
        with(holder.binding) {
            tvStorageName.text = item.storageName
            tvStoragePrice.text = context.getString(R.string.format_yundou, item.parValue.toString())
            tvStorageOldPrice.isVisible = item.oldParValue != null
            // OR-ing the strike flag on every bind is idempotent, so a recycled row keeps a single
            // strike-through.
            tvStorageOldPrice.paint.flags = tvStorageOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tvStorageOldPrice.text = context.getString(R.string.format_yundou, item.oldParValue.toString())
            // subscriptTips serves as the image source for Glide, so the tip icon appears only
            // when it is non-blank.
            ivStorageTip.isVisible = !item.subscriptTips.isNullOrBlank()
            GlideUtils.load(ivStorageTip, item.subscriptTips)
        }
        // This runs on every bind, including rebinding a recycled holder, so whatever the listener
        // sets on the row replaces what it set before.
        itemListener?.invoke(holder, item)
    }
}
