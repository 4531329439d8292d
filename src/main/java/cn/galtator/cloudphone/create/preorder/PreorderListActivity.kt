/*
 * Shows the user's preorders in a RecyclerView built in code, with one text line per preorder. The
 * list is fetched once, in lifecycleScope, when the activity is created, and the common empty view
 * is set up for an empty list.
 */
package cn.galtator.cloudphone.create.preorder

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.PreorderData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtator.R
import kotlinx.coroutines.launch

/** The user's queued (preordered) phones: shown after paying for a sold-out config. */
class PreorderListActivity : AppCompatActivity() {

    private val adapter = object : BaseQuickAdapter<PreorderData, BaseViewHolder>(R.layout.item_time_discount) {
        override fun convert(holder: BaseViewHolder, item: PreorderData) {
            // Missing fields fall back to defaults: no name gives empty text, no count shows ×1
            // and no queue number shows "-". For example, goodsName "A", goodNum null and queueNum
            // 3 give "A ×1  排队第3位".
            holder.setText(R.id.tv_text, "${item.goodsName.orEmpty()} ×${item.goodNum ?: 1}  排队第${item.queueNum ?: "-"}位")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.preorder_list_title)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The empty view is set before the request starts.
        adapter.setEmptyView(R.layout.common_empty_view)
        setContentView(list)
        lifecycleScope.launch {
            val response = httpCall2 { getUserPreorders() }
            adapter.setList(response.data)
        }
    }
}
