/*
 * Lists the messages of one message type a page at a time in a pull-to-refresh list. The type
 * comes from the Parcelable Extras in the intent and sets the title, the row icon and the
 * request's type. A refresh loads page 1 and replaces the list, while load-more asks for pageNo +
 * 1 and appends. pageNo moves only after a successful response, and the response's page count
 * decides when load-more is closed for good. Rows reuse the message-center layout and holder with
 * the unread badge hidden.
 */
package cn.galtator.cloudphone.mine.msgcenter

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.EmptyStateType
import cn.galtator.cloudphone.helper.setEmptyState
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.GetUnReadMessageSizeResp.VcMessage
import cn.galtator.cloudphone.service.vo.QueryUnReadMessageListByTypeReq
import com.britenia.baseview.BaseCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.galtator.R
import com.galtator.databinding.ActivityMsgCenterBinding
import com.galtator.databinding.CommonEmptyViewBinding
import com.galtator.databinding.ItemMsgCenterBinding
import kotlinx.coroutines.launch

/**
 * The messages of one type (extra "_extra_", [Extras]), newest first, a page at a time; the
 * server marks the messages it returns as read.
 */
class MsgDetailActivity : BaseCompatActivity<ActivityMsgCenterBinding>() {

    /**
     * Parcelable by hand: writeToParcel and createFromParcel must write and read the same single
     * int.
     */
    class Extras(val vcMessageType: Int) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(vcMessageType)
        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(source: Parcel) = Extras(source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Extras>(size)
        }
    }

    private val type by lazy {
        val vcMessageType = intent.getParcelableExtra<Extras>("_extra_")?.vcMessageType
        // A missing extra or an unmatched type falls back to SystemInfo, so the screen always has
        // a title and icon.
        MsgType.values().firstOrNull { it.type == vcMessageType } ?: MsgType.SystemInfo
    }
    private val adapter = object : BaseQuickAdapter<VcMessage, MsgCenterAdapter.VH>(R.layout.item_msg_center) {
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
            MsgCenterAdapter.VH(ItemMsgCenterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun convert(holder: MsgCenterAdapter.VH, item: VcMessage) {
            holder.binding.ivIcon.setImageResource(type.resId)
            holder.binding.tvTitle.text = item.title
            holder.binding.tvContent.text = item.content
            holder.binding.tvTime.text = item.createTime
            holder.binding.tvUnread.gone()
        }
    }
    /**
     * Last page loaded successfully. It stays unchanged when a request fails, so a retried
     * load-more asks for the same next page.
     */
    private var pageNo = 1

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityMsgCenterBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.titleText.text = type.text
        mBinding.iconBackIcon.click { finish() }
        mBinding.ivSetting.gone()
        mBinding.rv.adapter = adapter
        adapter.setEmptyView(CommonEmptyViewBinding.inflate(layoutInflater).apply { setEmptyState(EmptyStateType.MESSAGE) }.root)
        mBinding.refresh.setOnRefreshListener { load(1) }
        mBinding.refresh.setOnLoadMoreListener { load(pageNo + 1) }
        // Triggers the refresh listener, so the first page is fetched through load(1).
        mBinding.refresh.autoRefresh()
    }

    private fun load(page: Int) {
        lifecycleScope.launch {
            val resp = httpCall2 { queryUnReadMessageListByType(QueryUnReadMessageListByTypeReq(type.type, page)) }
            val data = resp.data
            if (resp.isOk && data != null) {
                pageNo = page
                // A null list counts as empty.
                if (page == 1) adapter.setList(data.list.orEmpty()) else adapter.addData(data.list.orEmpty())
            }
            mBinding.refresh.finishRefresh()
            // Example: with data.pages = 3, a successful page 3 sets pageNo to 3 and closes
            // load-more with no more data. When data is null, the load-more spinner just stops.
            if (data != null && pageNo >= data.pages) mBinding.refresh.finishLoadMoreWithNoMoreData() else mBinding.refresh.finishLoadMore()
        }
    }
}
