/*
 * Loads record pages for the tab's type and businessType, maps either kind of record into
 * AuthorizationRecordItem and feeds the result to the adapter. page holds the last page that
 * loaded and keyword holds the current filter. Refresh reloads page 1, load-more asks for page +
 * 1, and a search resets to page 1.
 */
package cn.galtator.cloudphone.mine.granttransfer.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.granttransfer.AuthorizationRecordActivity
import cn.galtator.cloudphone.service.httpCall2
import com.britenia.baseview.BaseCompatFragment
import com.galtator.R
import com.galtator.databinding.FragmentAuthorizationRecordBinding
import com.galtator.databinding.ItemRenewEmptyBinding
import kotlinx.coroutines.launch

/**
 * One tab of the record screen: grants or transfers (businessType) made by the user or to the
 * user (type), a page at a time, filtered by the search keyword.
 */
class AuthorizationRecordFragment : BaseCompatFragment<FragmentAuthorizationRecordBinding>() {

    private val adapter = AuthorizationRecordAdapter(R.layout.item_authorization_record)
    private var keyword: String? = null
    /**
     * This changes only after a successful load, so a failed load-more retries the same page next
     * time.
     */
    private var page = 1

    /**
     * Read from arguments on each access; requireArguments throws unless the fragment came from
     * newInstance or has had arguments set.
     */
    private val type get() = requireArguments().getInt(ARG_TYPE)
    private val businessType get() = requireArguments().getInt(ARG_BUSINESS_TYPE)

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentAuthorizationRecordBinding.inflate(inflater, container, false)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.rv.adapter = adapter
        // The adapter shows this view while its list is empty.
        adapter.setEmptyView(ItemRenewEmptyBinding.inflate(layoutInflater).apply { tvEmpty.setText(R.string.common_empty) }.root)
        mBinding.refresh.setOnRefreshListener { load(1) }
        mBinding.refresh.setOnLoadMoreListener { load(page + 1) }
        load(1)
    }

    fun onSearch(keyword: String) {
        // A blank keyword becomes null, which means no filter.
        this.keyword = keyword.ifBlank { null }
        // Before the view exists, only the keyword is stored, and setUp's first load then uses it.
        if (view != null) load(1)
    }

    private fun load(pageNo: Int) {
        // Tied to the view's lifecycle, so a load still running when the view is destroyed is
        // cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val items: List<AuthorizationRecordItem>
            val pages: Int
            if (businessType == AuthorizationRecordActivity.BUSINESS_TYPE_AUTHORIZE) {
                val resp = httpCall2 {
                    if (type == AuthorizationRecordActivity.TYPE_AUTHORIZED) selectEquipmentAuthorizeRecord(pageNo, PAGE_SIZE, keyword)
                    else selectEquipmentAcceptAuthorizeRecord(pageNo, PAGE_SIZE, keyword)
                }
                // Null data counts as a failure: both refresh and load-more end unsuccessfully,
                // and the list is left as it was.
                if (resp.data == null) { finishFailed(); return@launch }
                pages = resp.data?.pages ?: 0
                items = resp.data?.records.orEmpty().map {
                    // For grant records, padCode doubles as the device name and businessType is 0.
                    AuthorizationRecordItem(
                        equipmentId = it.equipmentId?.toString().orEmpty(), deviceName = it.padCode.orEmpty(),
                        authorizedUserPhone = it.mobilePhone.orEmpty(), recipientType = it.recipientType,
                        authorizationDuration = it.authorizeTime.orEmpty(), startTime = it.startTime.orEmpty(),
                        endTime = it.endTime.orEmpty(), androidVersion = it.padModel.orEmpty(), padCode = it.padCode.orEmpty(),
                        businessType = 0, type = type,
                    )
                }
            } else {
                val resp = httpCall2 {
                    if (type == AuthorizationRecordActivity.TYPE_AUTHORIZED) selectEquipmentMakeOverRecord(pageNo, PAGE_SIZE, keyword)
                    else selectEquipmentAcceptMakeOverRecord(pageNo, PAGE_SIZE, keyword)
                }
                if (resp.data == null) { finishFailed(); return@launch }
                pages = resp.data?.pages ?: 0
                items = resp.data?.records.orEmpty().map {
                    // Transfer records have no duration or start time. signExpirationTime is used
                    // as endTime, businessType is 1, and the transfer status, time and remaining
                    // time are added.
                    AuthorizationRecordItem(
                        equipmentId = it.equipmentId?.toString().orEmpty(), deviceName = it.padCode.orEmpty(),
                        authorizedUserPhone = it.mobilePhone.orEmpty(), recipientType = it.recipientType,
                        authorizationDuration = "", startTime = "", endTime = it.signExpirationTime.orEmpty(),
                        androidVersion = it.padModel.orEmpty(), padCode = it.padCode.orEmpty(),
                        businessType = 1, type = type, transferStatus = it.makeOverStatus,
                        makeOverTime = it.makeOverTime, remainingTime = it.remainingTime,
                    )
                }
            }
            page = pageNo
            // Page 1 replaces the list, so a refresh or search drops old rows; later pages are
            // appended.
            if (pageNo == 1) adapter.setList(items) else adapter.addData(items)
            mBinding.refresh.finishRefresh()
            // With pages at 3, loading page 3 ends load-more. An empty result with pages at 0 ends
            // it at once.
            if (pageNo >= pages) mBinding.refresh.finishLoadMoreWithNoMoreData() else mBinding.refresh.finishLoadMore()
        }
    }

    private fun finishFailed() {
        // Both are ended because the call could have come from either a refresh or a load-more.
        mBinding.refresh.finishRefresh(false)
        mBinding.refresh.finishLoadMore(false)
    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_BUSINESS_TYPE = "business_type"
        private const val PAGE_SIZE = 10

        /**
         * type set to TYPE_AUTHORIZED selects records made by the user, and any other value
         * selects records received. businessType set to BUSINESS_TYPE_AUTHORIZE selects grants,
         * and any other value selects transfers.
         */
        fun newInstance(type: Int, businessType: Int) = AuthorizationRecordFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putInt(ARG_BUSINESS_TYPE, businessType)
            }
        }
    }
}
