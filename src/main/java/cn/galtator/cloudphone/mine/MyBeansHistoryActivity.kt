package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.adapter.HistoryListAdapter
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityMyBeansHistoryBinding
import com.lxj.androidktx.core.click
import kotlinx.coroutines.launch
import unnamed.BillHistoryResponse

/**
 * V-bean bill history, newest first, one page of [PAGE_SIZE] at a time as the list scrolls.
 */
class MyBeansHistoryActivity : BaseCompatActivity<ActivityMyBeansHistoryBinding>() {

    private val adapter = HistoryListAdapter()
    private var page = 1

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityMyBeansHistoryBinding =
        ActivityMyBeansHistoryBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.myBeansHistoryTitle.titleText.text = getString(R.string.beans_history)
        mBinding.myBeansHistoryTitle.iconBackIcon.click { finish() }
        mBinding.historyList.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { load() }
        mBinding.tvVbeanHistoryDelete.click {
            adapter.isEditMode = !adapter.isEditMode
            adapter.notifyDataSetChanged()
        }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            val response = vmosHttpRequest<BillHistoryResponse> {
                setApiServer { apiService.getBillList(page, PAGE_SIZE, null, null, null) }
            }
            val bills = response?.data
            if (bills == null) {
                adapter.loadMoreModule.loadMoreFail()
                return@launch
            }
            if (page == 1) adapter.setList(bills) else adapter.addData(bills)
            page++
            if (bills.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }
    }

    companion object {
        const val PAGE_SIZE = 20

        fun startMyBeansHistoryActivity(context: Context) {
            context.startActivity(Intent(context, MyBeansHistoryActivity::class.java))
        }
    }
}
