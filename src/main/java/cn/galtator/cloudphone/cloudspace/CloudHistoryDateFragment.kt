/*
 * Loads the backup and restore history through vmosHttpRequest into a CloudBackupRecoveryAdapter.
 * It starts at page 1 when the view is created and asks for the next page each time the adapter's
 * load-more fires. mPageIndex holds the last page requested and is rolled back when a request
 * fails, so the retry asks for the same page again.
 */
package cn.galtator.cloudphone.cloudspace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.CloudBackupRecoveryAdapter
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.QueryBackupHistory
import com.galtator.R
import kotlinx.coroutines.launch

/** The history of backups and restores, page by page, opened from the cloud-data page. */
class CloudHistoryDateFragment : Fragment() {

    private val mAdapter = CloudBackupRecoveryAdapter()
    private var mPageIndex = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cloud_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as RecyclerView).adapter = mAdapter
        mAdapter.setEmptyView(R.layout.common_empty_view)
        // The pre-increment advances mPageIndex before the response arrives. For example, after
        // page 2 the next load-more requests page 3.
        mAdapter.loadMoreModule.setOnLoadMoreListener { fetchData(++mPageIndex) }
        mPageIndex = 1
        fetchData(1)
    }

    private fun fetchData(pageIndex: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = vmosHttpRequest { apiServer = { mainModel.backupRecoverHistory(QueryBackupHistory(pageIndex)) } }
            val result = response?.result
            if (result == null) {
                // If page 3 fails, mPageIndex goes back to 2, and the next load-more requests page
                // 3 again. A failed first page stays at 1.
                if (pageIndex > 1) mPageIndex = pageIndex - 1
                mAdapter.loadMoreModule.loadMoreFail()
                return@launch
            }
            // The server's pageIndex, not the requested one, decides whether the list is replaced
            // or appended.
            if (response.pageIndex == 1) mAdapter.setList(result) else mAdapter.addData(result)
            // Page 2 of totalPage 2 ends load-more. A totalPage of 0 or less also ends it at page
            // 1.
            if (response.pageIndex >= response.totalPage) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
}
