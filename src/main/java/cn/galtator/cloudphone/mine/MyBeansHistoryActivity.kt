package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.adapter.HistoryListAdapter
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BillOrderTypeVo
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityMyBeansHistoryBinding
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.coroutines.launch
import unnamed.BillHistoryResponse

/**
 * V-bean bill history, newest first, one page of [PAGE_SIZE] at a time as the list scrolls, of
 * one bill type once one is chosen in the type filter (BillTypeDropDown).
 */
class MyBeansHistoryActivity : BaseCompatActivity<ActivityMyBeansHistoryBinding>() {

    private val adapter = HistoryListAdapter()
    private var page = 1
    /** The bill types the server offers, read on the first tap of the filter. */
    private var billTypes: List<BillOrderTypeVo>? = null
    /** The chosen bill type; null lists every type. */
    private var billType: Int? = null

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityMyBeansHistoryBinding =
        ActivityMyBeansHistoryBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.myBeansHistoryTitle.titleText.text = getString(R.string.beans_history)
        mBinding.myBeansHistoryTitle.iconBackIcon.click { finish() }
        mBinding.historyList.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { load() }
        mBinding.tvVbeanHistoryTypeFilter.text = getString(R.string.bill_type_filter)
        mBinding.tvVbeanHistoryTypeFilter.click { chooseBillType() }
        load()
    }

    /** Shows the bill types under the filter; the one chosen there (shared `selected` flags) filters the list anew. */
    private fun chooseBillType() {
        lifecycleScope.launch {
            val types = billTypes ?: httpCall2 { getBillOrderTypes() }.data?.also { billTypes = it } ?: return@launch
            XPopup.Builder(this@MyBeansHistoryActivity)
                .atView(mBinding.tvVbeanHistoryTypeFilter)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView) {
                        val chosen = types.firstOrNull { it.selected } ?: return
                        mBinding.tvVbeanHistoryTypeFilter.text = chosen.billTypeName
                        if (chosen.billType == billType) return
                        billType = chosen.billType
                        page = 1
                        load()
                    }
                })
                .asCustom(BillTypeDropDown(this@MyBeansHistoryActivity, types))
                .show()
        }
    }

    private fun load() {
        val type = billType
        lifecycleScope.launch {
            val response = vmosHttpRequest<BillHistoryResponse> {
                setApiServer { apiService.getBillList(page, PAGE_SIZE, type, null, null) }
            }
            // A page of another type, asked for before the filter changed, is dropped.
            if (type != billType) return@launch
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
