/*
 * Shows a screen with a title bar and a list backed by GrantHistoryAdapter. start() opens it from
 * any Context. initView wires the back button to finish(), sets the title, attaches the adapter
 * and then fills it with locally built CloudVM entries.
 */
package cn.galtator.cloudphone.mine.devicegrant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import cn.galtator.cloudphone.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityGrantHistoryBinding
import com.britenia.baseview.BaseCompatActivity

class GrantHistoryActivity : BaseCompatActivity<ActivityGrantHistoryBinding>() {

    private lateinit var historyAdapter: GrantHistoryAdapter

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, GrantHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityGrantHistoryBinding = ActivityGrantHistoryBinding.inflate(inflater)

    override fun initView(savedInstanceState: Bundle?) {
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.titleBar.tvTitle.text = getString(R.string.grant_history)
        // Each row uses item_grant_device_history, and common_empty_view is set as the adapter's
        // empty view.
        historyAdapter = GrantHistoryAdapter(R.layout.item_grant_device_history).apply {
            setEmptyView(R.layout.common_empty_view)
        }
        binding.recyclerView.adapter = historyAdapter
        // These entries are built in place, not fetched. For index 2, padName is "2 " followed by
        // the fixed text, and equipmentId is 2.
        val l = mutableListOf<CloudVM>()
        repeat(5) {
            l.add(CloudVM().apply {
                padName = "$it 云机阿萨v阿斯顿阿斯顿"
                equipmentId = it
            })
        }
        // The five entries, indices 0 to 4, are handed to historyAdapter.v1.
        historyAdapter.v1(l)
    }
}
