/*
 * Binds custom configs: grid mode hides the description and buy button, and the "more" entry shows
 * an arrow instead of the config logo. Selection is kept as a position, and each
 * setSelectedPosition redraws the whole list. Taps on tv_buy go to the adapter's child click
 * listener, and taps on a row's label go to the setOnLabelClickListener callback with the config
 * and its position.
 */
package cn.galtator.cloudphone.create.adapter

import android.widget.ImageView
import android.widget.TextView
import cn.galtator.cloudphone.create.cvm.CustomVersionConfigResolver
import cn.galtator.cloudphone.service.vo.Config
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R

/**
 * Custom configs of the custom tab, as grid cells or list rows. With the "more" entry shown, the
 * last item is that entry (a Config carrying only moreEntryName).
 */
class GameNewAdapter : BaseQuickAdapter<Config, BaseViewHolder>(R.layout.item_game_new) {

    var isGridMode = true
    private var showMoreEntry = false
    private var selectedPosition = -1
    private var onLabelClick: ((Config, Int) -> Unit)? = null

    init {
        addChildClickViewIds(R.id.tv_buy)
    }

    fun setShowMoreEntry(show: Boolean) {
        showMoreEntry = show
    }

    /**
     * This holds for the last position whenever showMoreEntry is on, whatever item sits there;
     * with an empty list the index is -1 and no position matches.
     */
    fun isMoreEntry(position: Int): Boolean = showMoreEntry && position == data.size - 1

    /** Highlights one cell; -1 highlights none. */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnLabelClickListener(listener: (Config, Int) -> Unit) {
        onLabelClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: Config) {
        // The position is captured at bind time, so the label callback reports the position the
        // row had when it was last bound.
        val position = holder.layoutPosition
        val more = isMoreEntry(position)
        holder.setText(R.id.tv_name, item.moreEntryName ?: CustomVersionConfigResolver.displayName(item))
        holder.setGone(R.id.tv_desc, isGridMode || more)
        holder.setText(R.id.tv_desc, item.configBlurb.orEmpty())
        holder.setGone(R.id.tv_buy, isGridMode || more)
        val label = holder.getView<TextView>(R.id.tv_label)
        val tag = item.tagInfos?.firstOrNull()
        label.text = tag?.tagName.orEmpty()
        holder.setGone(R.id.tv_label, tag == null || more)
        label.setOnClickListener { onLabelClick?.invoke(item, position) }
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setBackgroundResource(
            if (position == selectedPosition) R.drawable.bg_custom_version_selected else R.drawable.bg_custom_version_unselected
        )
        val icon = holder.getView<ImageView>(R.id.iv_icon)
        if (more) {
            // Clearing the Glide request first stops a recycled view's earlier logo load from
            // replacing the arrow.
            Glide.with(context).clear(icon)
            icon.setImageResource(R.drawable.ic_arrow_up)
        } else Glide.with(context).load(item.configLogo).into(icon)
    }
}
