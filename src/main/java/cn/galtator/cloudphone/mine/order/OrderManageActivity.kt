/*
 * Shows the user's orders as a paged list that can be filtered by order type (tabs) and by status
 * and time (a dialog), with pull-to-refresh and load-more. Every trigger (tab change, filter
 * confirm, refresh, load-more, resume, expiry check, action controller) goes through
 * requestOrderList, which launches one coroutine and passes the result to handleResponse. The
 * current page counters and filter feed buildRequest. A sequence number drops replies from
 * superseded requests. The last successful page and query are remembered, so a failed refresh of
 * the same list can restore the paging counters.
 */
package cn.galtator.cloudphone.mine.order

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.OrderManageListReq
import cn.galtator.cloudphone.service.vo.OrderManagePageResp
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.databinding.ActivityOrderManageBinding
import com.galtator.databinding.CommonEmptyViewBinding
import com.galtator.utils.ExpiredTimerUtils
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OrderManageActivity : BaseCompatActivity<ActivityOrderManageBinding>() {

  private val adapter by lazy { OrderManageAdapter() }

  /**
   * Page numbers start at 1. Load-more raises this before its request is sent, and handleResponse
   * lowers it again if that load fails.
   */
  private var currentPageNo = 1
  private var totalPages = 1
  /**
   * Snapshot of the last successful response, used only to restore the paging counters after a
   * refresh fails.
   */
  private var loadedPageNo = 1
  private var loadedTotalPages = 1
  private var loadedQuery: Pair<String, OrderManageFilter>? = null
  private var currentOrderType = ORDER_TYPE_ALL
  private var currentFilter = OrderManageFilter()
  /**
   * requestSeq numbers each request. latestRequestSeq holds the newest one, and only that
   * request's reply is applied.
   */
  private var requestSeq = 0
  private var latestRequestSeq = 0
  private var noMoreDataState = false
  private var requestJob: Job? = null
  private lateinit var actions: OrderManageActionController

  override fun inflateViewBinding(inflater: LayoutInflater): ActivityOrderManageBinding =
      ActivityOrderManageBinding.inflate(inflater)

  override fun setUp(savedInstanceState: Bundle?) {
    actions = OrderManageActionController(
      activity = this,
      onStateChanged = { adapter.notifyDataSetChanged() },
      refresh = { requestOrderList(isRefresh = true) }
    )
    adapter.actions = actions
    // The refresh here is skipped while a request is running, so expiry checks don't cancel a
    // refresh or load-more that is already in flight.
    OrderManageExpiryObserver(
      owner = this,
      items = { adapter.data.toList() },
      render = { adapter.notifyDataSetChanged() },
      refresh = {
        if (requestJob?.isActive != true) {
          requestOrderList(isRefresh = true)
        }
      }
    )
    setupToolbar()
    setupTabs()
    setupList()
    setupFilterAction()
  }

  override fun onResume() {
    super.onResume()
    // setUp assigns actions. Until then there is nothing to refresh. setUp itself sends no
    // request, so the first load comes from this call.
    if (!this::actions.isInitialized) return
    requestOrderList(isRefresh = true)
  }

  private fun setupToolbar() {
    mBinding.tvTitle.text = getString(R.string.order_manage)
    mBinding.ivBack.setOnClickListener { finish() }
  }

  private fun setupTabs() {
    mBinding.tabOrderType.addTab(createTab(R.string.order_tab_all, ORDER_TYPE_ALL))
    mBinding.tabOrderType.addTab(createTab(R.string.order_tab_buy, ORDER_TYPE_BUY))
    mBinding.tabOrderType.addTab(createTab(R.string.order_tab_renew, ORDER_TYPE_RENEW))
    applyTabTextStyle()
    mBinding.tabOrderType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tag is the type string set in createTab. A missing or blank tag falls back to ALL.
        currentOrderType = tab?.tag?.toString().orEmpty().ifBlank { ORDER_TYPE_ALL }
        Log.d(
          TAG,
          "onTabSelected type=$currentOrderType currentPageNo=$currentPageNo totalPages=$totalPages noMoreDataState=$noMoreDataState"
        )
        applyTabTextStyle()
        requestOrderList(isRefresh = true)
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        applyTabTextStyle()
      }

      override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    })
  }

  private fun setupList() {
    mBinding.rvOrderManage.adapter = adapter
    adapter.setOnItemChildClickListener { _, view, position ->
      val item = adapter.data[position]
      when (view.id) {
        R.id.btn_order_repay -> actions.repay(item)
        R.id.btn_order_cancel -> actions.cancel(item)
      }
    }
    adapter.setOnItemClickListener { _, _, position ->
      if (actions.busy) return@setOnItemClickListener
      val item = adapter.data[position]
      OrderManageDetailActivity.start(this, item)
    }
    val emptyView = CommonEmptyViewBinding.inflate(LayoutInflater.from(this))
    adapter.setEmptyView(emptyView.root)
    mBinding.srlOrderManage.setOnRefreshListener {
      Log.d(
        TAG,
        "onRefresh triggered currentPageNo=$currentPageNo totalPages=$totalPages orderType=$currentOrderType"
      )
      requestOrderList(isRefresh = true)
    }
    mBinding.srlOrderManage.setOnLoadMoreListener {
      Log.d(
        TAG,
        "onLoadMore triggered currentPageNo=$currentPageNo totalPages=$totalPages orderType=$currentOrderType"
      )
      // Example: with totalPages=3 and currentPageNo=3, this branch stops load-more without
      // sending a request.
      if (currentPageNo >= totalPages) {
        Log.d(TAG, "onLoadMore no more data, finishLoadMoreWithNoMoreData")
        mBinding.srlOrderManage.finishLoadMoreWithNoMoreData()
        noMoreDataState = true
        return@setOnLoadMoreListener
      }
      currentPageNo += 1
      Log.d(TAG, "onLoadMore request next page pageNo=$currentPageNo")
      requestOrderList(isRefresh = false)
    }
  }

  private fun setupFilterAction() {
    mBinding.layoutFilter.setOnClickListener {
      // The dialog starts from the current filter. Only confirming replaces it and sends a refresh
      // from page 1.
      OrderTimeFilterDialog(this).setFilter(currentFilter)
        .setOnConfirmListener { filter ->
          currentFilter = filter
          updateFilterViewText()
          requestOrderList(isRefresh = true)
        }
        .showDialog()
    }
  }

  private fun updateFilterViewText() {
    mBinding.tvTimeFilter.text = getString(R.string.order_filter)
  }

  private fun buildRequest(): OrderManageListReq {
    // A custom date range overrides the quick range selection
    val hasCustomTimeRange = !currentFilter.startDate.isNullOrBlank() || !currentFilter.endDate.isNullOrBlank()
    // The request is built inside the coroutine, after the server time sync, so it reads the page,
    // type and filter as they are at that moment.
    return OrderManageListReq(
      pageNo = currentPageNo,
      pageSize = PAGE_SIZE,
      orderType = currentOrderType,
      orderStatus = currentFilter.orderStatus,
      quickRange = if (hasCustomTimeRange) null else currentFilter.quickRange,
      startDate = currentFilter.startDate,
      endDate = currentFilter.endDate?.let { "$it 23:59:59" }
    )
  }

  private fun requestOrderList(isRefresh: Boolean) {
    // A load-more that starts while any request is running is dropped. The currentPageNo raised by
    // the load-more listener is not lowered again here.
    if (!isRefresh && requestJob?.isActive == true) {
      Log.w(TAG, "requestOrderList ignored: loadMore while request running")
      mBinding.srlOrderManage.finishLoadMore(false)
      return
    }
    // The sequence number is taken before any reset, so even a cancelled request's late reply is
    // recognized as stale.
    val seq = ++requestSeq
    latestRequestSeq = seq
    if (isRefresh) {
      // A refresh cancels the running request and restarts paging from page 1 with no-more-data
      // cleared.
      requestJob?.cancel()
      mBinding.srlOrderManage.finishLoadMore(false)
      currentPageNo = 1
      totalPages = 1
      mBinding.srlOrderManage.setNoMoreData(false)
      noMoreDataState = false
      Log.d(TAG, "requestOrderList#$seq refresh reset noMoreData=false")
    }
    Log.d(
      TAG,
      "requestOrderList#$seq start refresh=$isRefresh pageNo=$currentPageNo pageSize=$PAGE_SIZE orderType=$currentOrderType filter=$currentFilter"
    )
    requestJob = lifecycleScope.launch {
      ExpiredTimerUtils.syncServerTime()
      val response = vmosHttpRequest<BaseResponseV2<OrderManagePageResp>> {
        apiServer = { apiService.getOrderManageList(buildRequest()) }
      }
      handleResponse(seq, isRefresh, response)
    }
  }

  private fun handleResponse(seq: Int, isRefresh: Boolean, response: BaseResponseV2<OrderManagePageResp>?) {
    // Drop responses of requests that were superseded by a newer one
    if (seq != latestRequestSeq) {
      Log.w(
        TAG,
        "handleResponse#$seq ignored as stale latestRequestSeq=$latestRequestSeq refresh=$isRefresh"
      )
      return
    }
    val data = response?.data
    // A null response, a response that isn't OK, or a response without data all take this failure
    // path.
    if (response?.isOk() != true || data == null) {
      Log.w(
        TAG,
        "handleResponse#$seq failed refresh=$isRefresh code=${response?.code} msg=${response?.msg} pageNo=$currentPageNo totalPages=$totalPages"
      )
      if (isRefresh) {
        mBinding.srlOrderManage.finishRefresh(false)
        // The shown pages are kept only when the failed refresh asked for the same list.
        if (loadedQuery == currentOrderType to currentFilter) {
          currentPageNo = loadedPageNo
          totalPages = loadedTotalPages
        }
      } else {
        mBinding.srlOrderManage.finishLoadMore(false)
      }
      if (!isRefresh) {
        // This undoes the increment made by the load-more listener. Example: a failed load of page
        // 3 sets currentPageNo back to 2, and it never goes below 1.
        currentPageNo = (currentPageNo - 1).coerceAtLeast(1)
      }
      // The server message is shown if there is one, otherwise a generic network error.
      ToastUtils.showShort(response?.msg ?: getString(R.string.commons_net_err))
      return
    }
    // A server page count of 0 is treated as 1, so an empty result still counts as a single last
    // page.
    totalPages = data.pages.coerceAtLeast(1)
    loadedPageNo = currentPageNo
    loadedTotalPages = totalPages
    // The filter is copied so that later changes to currentFilter can't alter the saved query.
    loadedQuery = currentOrderType to currentFilter.copy()
    val pageList = data.list.orEmpty()
    Log.d(
      TAG,
      "handleResponse#$seq success refresh=$isRefresh pageNo=$currentPageNo totalPages=$totalPages listSize=${pageList.size}"
    )
    if (isRefresh) {
      adapter.setList(pageList)
    } else {
      adapter.addData(pageList)
    }
    // Example: on page 2 of 5, a non-empty page leaves load-more enabled. An empty page ends it
    // even if pages remain.
    val noMoreData = currentPageNo >= totalPages || pageList.isEmpty()
    if (isRefresh) {
      if (noMoreData) {
        Log.d(TAG, "handleResponse#$seq refresh finishRefreshWithNoMoreData")
        mBinding.srlOrderManage.finishRefreshWithNoMoreData()
        noMoreDataState = true
      } else {
        Log.d(TAG, "handleResponse#$seq refresh finishRefresh")
        mBinding.srlOrderManage.finishRefresh()
        noMoreDataState = false
      }
      return
    }
    if (noMoreData) {
      Log.d(TAG, "handleResponse#$seq loadMore finishLoadMoreWithNoMoreData")
      mBinding.srlOrderManage.finishLoadMoreWithNoMoreData()
      noMoreDataState = true
    } else {
      Log.d(TAG, "handleResponse#$seq loadMore finishLoadMore")
      mBinding.srlOrderManage.finishLoadMore()
      noMoreDataState = false
    }
  }

  private fun createTab(textRes: Int, typeValue: String): TabLayout.Tab {
    // The tag holds the order type string, which onTabSelected reads back as currentOrderType.
    val tab = mBinding.tabOrderType.newTab().setTag(typeValue)
    val tabView = LayoutInflater.from(this).inflate(R.layout.item_order_manage_tab, null)
    tabView.findViewById<TextView>(R.id.tv_tab_text).text = getString(textRes)
    tab.customView = tabView
    return tab
  }

  /**
   * All tabs are restyled each time. The selected tab gets black bold text and a visible
   * indicator, and the others get the plain color with the indicator hidden.
   */
  private fun applyTabTextStyle() {
    for (index in 0 until mBinding.tabOrderType.tabCount) {
      val tab = mBinding.tabOrderType.getTabAt(index) ?: continue
      val customView = tab.customView ?: continue
      val textView = customView.findViewById<TextView>(R.id.tv_tab_text)
      val indicator = customView.findViewById<View>(R.id.view_tab_indicator)
      val selected = tab.isSelected
      textView.setTextColor(if (selected) getColor(R.color.black) else getColor(R.color.tv_2F2F2F))
      textView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
      indicator.visibility = if (selected) View.VISIBLE else View.GONE
    }
  }

  override fun onDestroy() {
    // The request is cancelled before teardown so a late handleResponse doesn't touch the
    // destroyed views.
    requestJob?.cancel()
    super.onDestroy()
  }

  companion object {
    private const val TAG = "OrderManageActivity"
    /**
     * This is sent as pageSize on every request. The server's pages value decides when load-more
     * stops.
     */
    private const val PAGE_SIZE = 10
    private const val ORDER_TYPE_ALL = "ALL"
    private const val ORDER_TYPE_BUY = "BUY"
    private const val ORDER_TYPE_RENEW = "RENEW"
  }
}
