/*
 * Binds one message-center row per UnReadMessageWrap. The item's vcMessageType is matched against
 * MsgType to pick the icon and title. The first entry of its unread list supplies the preview text
 * and time. The unread badge shows only when the count is positive, and then the optional listener
 * from setItemListener receives the holder and item.
 */
package cn.galtator.cloudphone.mine.msgcenter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.galtator.cloudphone.service.vo.GetUnReadMessageSizeResp.UnReadMessageWrap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.databinding.ItemMsgCenterBinding

/**
 * One row per message type with unread messages: its icon and name, the newest message and the
 * unread count. The item listener is called for each bound row (MsgCenterActivity sets the click).
 */
class MsgCenterAdapter : BaseQuickAdapter<UnReadMessageWrap, MsgCenterAdapter.VH>(R.layout.item_msg_center) {

    class VH(val binding: ItemMsgCenterBinding) : BaseViewHolder(binding.root)

    private var itemListener: ((VH, UnReadMessageWrap) -> Unit)? = null

    fun setItemListener(listener: (VH, UnReadMessageWrap) -> Unit) {
        itemListener = listener
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
        VH(ItemMsgCenterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun convert(holder: VH, item: UnReadMessageWrap) {
        // An unknown type leaves type null, so the icon falls back to resource 0 and the title to
        // null.
        val type = MsgType.values().firstOrNull { it.type == item.vcMessageType }
        val newest = item.unreadMessageList?.firstOrNull()
        holder.binding.ivIcon.setImageResource(type?.resId ?: 0)
        holder.binding.tvTitle.text = type?.text
        // Uses the first entry's title and falls back to its content only when the title is null.
        holder.binding.tvContent.text = newest?.title ?: newest?.content
        holder.binding.tvTime.text = newest?.createTime
        holder.binding.tvUnread.text = item.unreadMessageSize.toString()
        holder.binding.tvUnread.visibleOrGone(item.unreadMessageSize > 0)
        // Runs on every bind, not once per holder, so the listener is called again when a row is
        // recycled.
        itemListener?.invoke(holder, item)
    }
}
