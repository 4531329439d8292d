/*
 * Binds each ImageData to one row of the layout passed in, putting its name in the caption and
 * loading its url into the icon with Glide. The nested diff callback lets a list diff match old
 * and new rows by url and redraw a row only when its data differs.
 */
package cn.galtator.cloudphone.create.cvm

import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import cn.galtator.cloudphone.create.adapter.ImageData
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

/** Icons with captions (iv_icon, tv_name) in the given row layout. */
class IconAdapter(layoutResId: Int) : BaseQuickAdapter<ImageData, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ImageData) {
        holder.setText(R.id.tv_name, item.name)
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.iv_icon))
    }

    class IconDiffCallback : DiffUtil.ItemCallback<ImageData>() {
        /**
         * Rows count as the same item when their urls match, so a caption change on the same url
         * updates that row in place instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: ImageData, newItem: ImageData): Boolean = oldItem.url == newItem.url

        override fun areContentsTheSame(oldItem: ImageData, newItem: ImageData): Boolean = oldItem == newItem
    }
}
