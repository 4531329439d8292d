/*
 * Builds the cloud phone creation screen, which has two parts: a section of local or
 * already-bought games, and a catalog of recommended configs. The catalog can be shown as a
 * five-column grid or a plain list, searched, and bought through a bottom popup or an inline
 * purchase bar. Data enters through the view model's custom good list LiveData, whose observer
 * refills both adapters and, once, opens the pay popup for a config id passed in the arguments.
 * Grid rendering always goes through updateGridData, which uses the search-filtered list when
 * present and the full list otherwise, together with the list/grid and expanded flags. A
 * WX_PAY_FINISH event, subscribed for the fragment's lifetime, is forwarded to the pay manager's
 * status.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.create.adapter.GameNewAdapter
import cn.galtator.cloudphone.create.cvm.AppServerBusinessException
import cn.galtator.cloudphone.create.cvm.CustomVersionConfigResolver
import cn.galtator.cloudphone.create.cvm.CvmCreatePayPopup
import cn.galtator.cloudphone.create.cvm.CvmGoodLabelStyle1Popup
import cn.galtator.cloudphone.create.cvm.CvmGoodLabelStyle2Popup
import cn.galtator.cloudphone.create.cvm.CvmGoodLabelStyle3Popup
import cn.galtator.cloudphone.create.cvm.CvmGoodLabelStyle4Popup
import cn.galtator.cloudphone.create.cvm.CvmStateHolder
import cn.galtator.cloudphone.create.cvm.ImmediateFeedbackActivity
import cn.galtator.cloudphone.create.cvm.NewCvmModel
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.GoodLabelResponse
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.tencent.mars.xlog.Log
import com.galtator.databinding.LayoutCustomMadeNewFragmentBinding
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.LinearSpaceItemDecoration
import com.britenia.baseview.NavigationSafeBottomPopupView
import kotlinx.coroutines.launch

/**
 * 云手机创建页面
 */
class CustomMadeFragmentNew :
    BaseCompatFragment<LayoutCustomMadeNewFragmentBinding>(), IEventMessageReceiver {

    /**
     * Full recommend list from the latest emission; search filtering and grid truncation always
     * start from this list, never from what the adapter currently shows.
     */
    var configs: MutableList<Config>? = null
    /**
     * false means the five-column grid; only toggleLayoutMode flips it.
     */
    private var isListMode = false
    /**
     * Only matters in grid mode with more than GRID_DEFAULT_COUNT configs; reset to false on
     * search and on returning to grid, flipped by the show-all text or the more entry.
     */
    private var isGridExpanded = false
    /** 当前筛选后的配置列表（null 表示未筛选，使用 configs 全量） */
    private var currentDisplayConfigs: MutableList<Config>? = null

    private val mViewModel by viewModels<NewCvmModel>()

    /**
     * Starts at 0 and becomes -1 when the arguments lack the key; any value >= 0 makes the first
     * list emission open the pay popup for it, and it is then set to null. With null arguments it
     * stays 0 and still passes the >= 0 check.
     */
    private var mDefaultConfigId: Int? = 0

    /**
     * Read with !! by showLabelInfoPop, so it must be set before a label popup is requested.
     */
    private var config: Config? = null

    /**
     * Only its rememberGroupId is used here; every popup state and the inline state copy the group
     * id from it.
     */
    private val mCurrState = CvmStateHolder()
    /**
     * One state object shared with InlinePurchaseHelper; showInlinePurchase overwrites its fields
     * in place rather than replacing it, so the helper built once keeps seeing the current
     * selection.
     */
    private val mInlineCurrState = CvmStateHolder()
    /**
     * Cell budget of the collapsed grid: up to 10 configs are shown whole, above that 9 configs
     * plus a more entry fill two rows of five.
     */
    private val GRID_DEFAULT_COUNT = 10
    /**
     * Last non-blank search text, or empty; passed to resolvePurchaseConfig, so the purchase
     * variant chosen for a tapped config can depend on the query.
     */
    private var currentSearchQuery = ""
    private var mDefaultGoodMonthId: Int? = null
    /**
     * Copied as currGoodTimeId into the popup opened for mDefaultConfigId; -1 when the argument is
     * missing.
     */
    private var mDefaultGoodTimeId: Int? = 0

    /**
     * Lazy because requireActivity throws before attachment; onEventMessageReceive checks isAdded
     * before touching it.
     */
    private val mPayManager: PayManager by lazy {
        PayManager(requireActivity())
    }

    /**
     * Input to moveLocalGameState, which maps each state to the visibility of the header, scan
     * placeholder, list and scan button.
     */
    enum class LocalGameState {
        NO_PERMISSION,
        SCANNING,
        EMPTY_GAME,
        HAS_GAME
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LayoutCustomMadeNewFragmentBinding {
        val binding = LayoutCustomMadeNewFragmentBinding.inflate(inflater, container, false)
        return binding
    }

    /**
     * Padding is captured once before the listener, so each inset pass restores the scroll view's
     * original padding instead of adding to it. The inline bottom bar gets 8dp plus the navigation
     * bar height as bottom padding; a 48px bar where 8dp is 24px gives 72px.
     */
    private fun applyScrollBottomInsets() {
        val sv = mBinding.customMadeScrollView
        val m = mBinding.root.findViewById<android.view.View>(
            com.galtator.R.id.inline_bottom_bar
        )

        val l = sv.paddingLeft
        val t = sv.paddingTop
        val r = sv.paddingRight
        val b = sv.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(sv) { v, insets ->
            val insetBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(l, t, r, b)
            // Left, top and right are reread from the bar itself and only the bottom is replaced,
            // so repeated passes do not grow the padding.
            m.setPadding(m.paddingLeft, m.paddingTop, m.paddingRight, resources.getDimensionPixelSize(com.galtator.R.dimen._8dp) + insetBottom)

            insets
        }
        // Makes the listener run even if insets were dispatched before it was set.
        ViewCompat.requestApplyInsets(sv)
    }

    /**
     * Reads the arguments and wires both adapters, then registers the list observer before
     * requesting data so the first emission is handled. Search, clear, layout switch and show-all
     * all funnel into the same list and grid refresh paths.
     */
    override fun setUp(savedInstanceState: Bundle?) {
        applyScrollBottomInsets()
        val arg = arguments
        // Missing keys fall back to -1 for the ids and 0L for the group id.
        arg?.apply {
            mDefaultGoodMonthId = getInt(
                "key_cloud_good_month_id",
                -1
            )
            mDefaultConfigId = getInt("key_cloud_config_id", -1)
            mDefaultGoodTimeId = getInt("key_cloud_good_time_id", -1)
            mCurrState.rememberGroupId = arg.getLong(
                "KEY_CLOUD_GROUP_ID",
                0L
            )
        }
        setLocalGameAdapter()
        setMoreGameAdapter()
        // Each emission replaces configs and redraws the catalog in the current mode. In grid mode
        // a search active at that moment keeps its old filtered list in currentDisplayConfigs,
        // which updateGridData prefers; list mode shows the full new list.
        mViewModel.cloudGoodListCustomLiveData.observe(viewLifecycleOwner) {
            configs = it?.recommend?.toMutableList()
            if (isListMode) {
                moreGameAdapter.setNewInstance(it?.recommend?.toMutableList() ?: mutableListOf())
            } else {
                updateGridData()
            }
            val buyList = it?.buy
            // A non-empty bought list takes priority over the local configs for the upper section
            // and switches its title; otherwise an empty configs list hides the section through
            // EMPTY_GAME.
            if (!buyList.isNullOrEmpty()) {
                moveLocalGameState(LocalGameState.HAS_GAME)
                localGameAdapter.setNewInstance(buyList.toMutableList())
                mBinding.tvLocalGame.setText("已购游戏")
            } else {
                val listSize = it?.configs?.size ?: 0
                if (listSize <= 0) {
                    moveLocalGameState(LocalGameState.EMPTY_GAME)
                } else {
                    moveLocalGameState(LocalGameState.HAS_GAME)
                }
                localGameAdapter.setNewInstance(it?.configs?.toMutableList() ?: mutableListOf())
                mBinding.tvLocalGame.setText("本地游戏")
            }

            // Opens the pay popup once for the argument's config id, using the resolver's split
            // between the config shown and the config actually purchased.
            if (mDefaultConfigId != null && mDefaultConfigId!! >= 0) {
                // 从推荐列表中定位默认配置并弹出支付弹窗
                lifecycleScope.launch {
                    if (!isAdded) return@launch
                    if (!configs.isNullOrEmpty()) {
                        // Returns quietly when the id is not in the recommend list.
                        val selection = CustomVersionConfigResolver.find(
                            configs,
                            mDefaultConfigId
                        ) ?: return@launch
                        val displayConfig = selection.baseConfig
                        val purchaseConfig = selection.purchaseConfig
                        val gameName =
                            CustomVersionConfigResolver.displayName(displayConfig)
                        val tempState = CvmStateHolder().apply {
                            currConfig = purchaseConfig
                            currGoodTimeId = mDefaultGoodTimeId
                            // Falls back to the displayed config's goodId when the purchase
                            // variant has none.
                            currGoodId = purchaseConfig.goodId ?: displayConfig.goodId
                            rememberGroupId = mCurrState.rememberGroupId
                        }
                        val gameTimeList = mViewModel.goodTimeConvertGoodTimeWrap(
                            purchaseConfig, true, gameName
                        )
                        // Null when the fragment lost its activity while the coroutine was
                        // suspended; nothing is shown then.
                        getLifecycleActivity()?.also { ctx ->
                            val payPopup = CvmCreatePayPopup(
                                ctx,
                                gameName,
                                tempState,
                                mViewModel,
                                true,
                                gameTimeList,
                                displayConfig
                            )
                            XPopup.Builder(ctx)
                                .autoFocusEditText(false)
                                .enableDrag(false)
                                .maxHeight((ScreenUtils.getScreenHeight() * 0.7f).toInt())
                                .asCustom(payPopup)
                                .show()
                        }
                    }
                }
                // Cleared so later emissions do not reopen the popup. lifecycleScope runs the
                // launched block at once on the main thread up to its first suspension, so find
                // has already read the id.
                mDefaultConfigId = null
            }
        }
        // Without the permission the section waits for the scan button; with it the list is
        // requested and a scan starts at once.
        if (!mViewModel.checkAllAppsPermission()) {
            moveLocalGameState(LocalGameState.NO_PERMISSION)
        } else {
            mViewModel.getCloudGoodListCustom()
            mViewModel.prefetchAtFirst = true
            startScanGame()
        }

        mBinding.jumpToImmediateFeedback.click {
            ImmediateFeedbackActivity.start(requireActivity())
        }
        mBinding.tvScan.click {
            startScanGame()
        }
        // Each label response opens a popup chosen by its tagStyle.
        mViewModel.goodLabelLiveData.observe(viewLifecycleOwner) {
            showLabelInfoPop(it)
        }
        // Requested whatever the permission state, so the recommend catalog loads either way.
        mViewModel.getCloudGoodListCustom()
        mViewModel.prefetchAtFirst = true

        // Clearing reuses the search handler with blank text, which restores the full catalog.
        mBinding.ivSearchClear.click {
            mBinding.edSearch.setText("")
            mBinding.tvSearch.performClick()
        }

        mBinding.ivSwitchLayout.click {
            toggleLayoutMode()
        }

        mBinding.tvShowAllGames.click {
            toggleGridExpansion()
        }

        // Blank text drops the filter; otherwise configs are filtered with matchesSearch into
        // currentDisplayConfigs. With no configs loaded the click returns early, and any earlier
        // filter stays in place.
        mBinding.tvSearch.click {
            val text = mBinding.edSearch.text.toString()
            val searchBlank = text.isBlank()
            currentSearchQuery = if (searchBlank) "" else text
            if (searchBlank) {
                currentDisplayConfigs = null
                if (isListMode) {
                    moreGameAdapter.setNewInstance(configs)
                } else {
                    isGridExpanded = false
                    updateGridData()
                }
            } else {
                Log.e("HomeCVMAdapter", "setUp:text  = $text b =  $configs  a = ${configs?.filter { CustomVersionConfigResolver.matchesSearch(it, text) }?.toMutableList()}")
                if (configs.isNullOrEmpty()) return@click
                val filtered = configs?.filter { CustomVersionConfigResolver.matchesSearch(it, text) }?.toMutableList() ?: return@click
                currentDisplayConfigs = filtered
                if (filtered.isEmpty()) {
                    // 0 个游戏：隐藏底部栏
                    inlinePurchaseHelper?.hide()
                    mBinding.tvShowAllGames.gone()
                }
                if (isListMode) {
                    // 列表模式：显示筛选结果
                    moreGameAdapter.setNewInstance(filtered)
                } else {
                    // 网格模式：重置展开状态，重新应用网格规则
                    isGridExpanded = false
                    updateGridData()
                }
            }
        }
    }

    /**
     * Picks one of four popup styles by tagStyle, each capped at 70% of screen height; any other
     * style shows a toast and returns. Every style reads config with !!, so a null config throws
     * here.
     */
    private fun showLabelInfoPop(
        labeInfo: GoodLabelResponse
    ) {
        val activity = requireActivity()
        val maxHeight =
            (ScreenUtils.getScreenHeight() * 0.7f).toInt()
        val builder = XPopup.Builder(requireActivity())
            .autoFocusEditText(false)
            .enableDrag(false)
            .maxHeight(maxHeight)

        var view: NavigationSafeBottomPopupView? = null
        when (labeInfo.tagStyle) {
            1 -> view = CvmGoodLabelStyle1Popup(activity, labeInfo, config!!)
            2 -> view = CvmGoodLabelStyle2Popup(activity, labeInfo, config!!)
            3 -> view = CvmGoodLabelStyle3Popup(activity, labeInfo, config!!, mViewModel)
            4 -> view = CvmGoodLabelStyle4Popup(activity, labeInfo, config!!)
            else -> {
                ToastUtils.showShort("没有对应数据，请联系客服")
                return
            }
        }

        builder.asCustom(view).show()
    }

    private suspend fun onLocalGameLabelClick(tagInfo: Config, position: Int) {
    }

    /**
     * Tapping a child view of a local or bought game opens the pay popup for that item as is:
     * unlike showPayPopup, there is no purchase-variant resolution, no default good time and no
     * separate display config.
     */
    private val localGameAdapter: GameNewAdapter by lazy {
        GameNewAdapter().apply {
            setOnLabelClickListener { tag, pos ->
                lifecycleScope.launch {
                    onLocalGameLabelClick(tag, pos)
                }
            }
            setOnItemChildClickListener { adapter, _, pos ->
                lifecycleScope.launch {
                    // Skips the popup when the fragment is no longer added once the coroutine
                    // starts.
                    if (!isAdded) return@launch
                    val item = adapter.getItem(pos) as Config
                    val gameName = CustomVersionConfigResolver.displayName(item)
                    val tempState = CvmStateHolder().apply {
                        currConfig = item
                        currGoodId = item.goodId
                        rememberGroupId = mCurrState.rememberGroupId
                    }
                    val goodTime = mViewModel.goodTimeConvertGoodTimeWrap(item, true, gameName)
                    getLifecycleActivity()?.also { activity ->
                        XPopup.Builder(activity)
                            .autoFocusEditText(false)
                            .enableDrag(false)
                            .maxHeight((ScreenUtils.getScreenHeight() * 0.7f).toInt())
                            .asCustom(CvmCreatePayPopup(activity, gameName, tempState, mViewModel, true, goodTime))
                            .show()
                    }
                }
            }
        }
    }

    private suspend fun onMoreGameLabelClick(tagInfo: Config, position: Int) {
    }

    /**
     * Tap routing for the catalog: the more entry toggles expansion, list mode and the expanded
     * grid open the pay popup, and the collapsed grid marks the cell selected and fills the inline
     * purchase bar instead.
     */
    private val moreGameAdapter: GameNewAdapter by lazy {
        GameNewAdapter().apply {
            setOnLabelClickListener { tag, pos ->
                lifecycleScope.launch {
                    onMoreGameLabelClick(tag, pos)
                }
            }
            setOnItemClickListener { adapter, _, pos ->
                if (moreGameAdapter.isMoreEntry(pos)) {
                    toggleGridExpansion()
                    return@setOnItemClickListener
                }
                val cfg = adapter.getItem(pos) as Config
                if (isListMode) {
                    showPayPopup(cfg)
                } else {
                    moreGameAdapter.setSelectedPosition(pos)
                    if (isGridExpanded) {
                        showPayPopup(cfg)
                    } else {
                        showInlinePurchase(cfg)
                    }
                }
            }
        }
    }

    /**
     * Starts in grid mode to match isListMode = false. The decoration is added only here, because
     * the RecyclerView keeps its decorations when toggleLayoutMode swaps layout managers.
     */
    private fun setMoreGameAdapter() {
        mBinding.rvMoreGame.layoutManager = createMoreGameGridLayoutManager()
        mBinding.rvMoreGame.adapter = moreGameAdapter
        mBinding.rvMoreGame.addItemDecoration(LinearSpaceItemDecoration(10))
        moreGameAdapter.isGridMode = true
        mBinding.ivSwitchLayout.setImageResource(com.galtator.R.drawable.ic_custom_layout_grid)
        moreGameAdapter.setEmptyView(com.galtator.R.layout.common_empty_view)
    }

    private fun setLocalGameAdapter() {
        mBinding.rvLocalGame.layoutManager = LinearLayoutManager(requireActivity())
        mBinding.rvLocalGame.adapter = localGameAdapter
        mBinding.rvLocalGame.addItemDecoration(LinearSpaceItemDecoration(10))
    }

    /**
     * Only EMPTY_GAME hides the whole local section.
     */
    private fun showVisible(level: LocalGameState): Boolean {
        return level != LocalGameState.EMPTY_GAME
    }

    /**
     * Resulting visibility: NO_PERMISSION shows the header, placeholder and scan button; SCANNING
     * shows the header and placeholder; EMPTY_GAME hides everything; HAS_GAME shows the header and
     * list only. The feedback views are hidden in every state.
     */
    private fun moveLocalGameState(level: LocalGameState) {
        mBinding.localGameHeader.visibleOrGone(showVisible(level))
        mBinding.layGameScan.visibleOrGone(level != LocalGameState.HAS_GAME && showVisible(level))
        mBinding.rvLocalGame.visibleOrGone(level == LocalGameState.HAS_GAME)
        mBinding.tvScan.visibleOrGone(level == LocalGameState.NO_PERMISSION)
        mBinding.tvFeedback.visibleOrGone(false)
        mBinding.jumpToImmediateFeedback.visibleOrGone(false)
        when (level) {
            LocalGameState.NO_PERMISSION -> {
                mBinding.ivGameScan.setBackgroundResource(com.galtator.R.mipmap.game_scan_wait)
                mBinding.ivGameScan.path = null
                mBinding.tvGameTip.text = "暂无本地游戏，扫描添加"
            }

            LocalGameState.SCANNING -> {
                mBinding.ivGameScan.setBackgroundResource(0)
                mBinding.ivGameScan.path = "assets://game_scanning.pag"
                mBinding.ivGameScan.repeatCount = -1
                mBinding.ivGameScan.play()
                mBinding.tvGameTip.text = "游戏扫描中…"
            }

            LocalGameState.EMPTY_GAME -> {
                mBinding.ivGameScan.setBackgroundResource(com.galtator.R.mipmap.game_scan_empty)
                mBinding.ivGameScan.path = null
                mBinding.tvGameTip.text = "暂未发现本地游戏"
            }

            // The placeholder is hidden in this state, so its image is left untouched.
            LocalGameState.HAS_GAME -> {
            }
        }
    }

    /**
     * The section leaves SCANNING only when the list observer next runs or when the query throws
     * AppServerBusinessException; other exceptions are not caught here.
     */
    private fun startScanGame() {
        lifecycleScope.launch {
            if (!isAdded) {
                return@launch
            }
            moveLocalGameState(LocalGameState.SCANNING)
            // A denied app-list permission puts the scan button back.
            val allApps = try {
                mViewModel.queryAllApps()
            } catch (e: AppServerBusinessException) {
                moveLocalGameState(LocalGameState.NO_PERMISSION)
                return@launch
            }
            mViewModel.uploadLocalPkgInfo(
                allApps
            )
        }
    }

    /**
     * Built by the first showInlinePurchase; hide and show calls made before that are skipped by
     * the safe call.
     */
    private var inlinePurchaseHelper: InlinePurchaseHelper? = null

    /**
     * lateinit lets the span lookup read the manager's own spanCount, 5, after construction; a
     * fresh manager and lookup are made each time grid mode is entered.
     */
    private fun createMoreGameGridLayoutManager(): GridLayoutManager {
        lateinit var layoutManager: GridLayoutManager
        layoutManager = GridLayoutManager(requireActivity(), 5).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // 0x10000555：空视图条目占满整行
                    if (position >= 0 && position < moreGameAdapter.itemCount
                        && moreGameAdapter.getItemViewType(position) == 268436821
                    ) {
                        return layoutManager.spanCount
                    }
                    // Any other position, including ones outside the adapter's count, takes one of
                    // the five spans.
                    return 1
                }
            }
        }
        return layoutManager
    }

    /**
     * Three cases on the displayed list: empty clears the grid and hides the inline bar; up to 10
     * shows everything with the first item in the inline bar; more than 10 either shows all with a
     * collapse toggle or the first 9 plus a more entry. Example: 23 configs collapsed give 9 plus
     * the entry; expanded they give all 23 with no selection.
     */
    private fun updateGridData() {
        val displayConfigs = currentDisplayConfigs ?: configs

        if (displayConfigs.isNullOrEmpty()) {
            moreGameAdapter.setShowMoreEntry(false)
            moreGameAdapter.setNewInstance(displayConfigs)
            inlinePurchaseHelper?.hide()
            return
        }

        val totalCount = displayConfigs.size
        if (totalCount <= GRID_DEFAULT_COUNT) {
            moreGameAdapter.setShowMoreEntry(false)
            moreGameAdapter.setNewInstance(displayConfigs)
            mBinding.tvShowAllGames.visibleOrGone(false)
            inlinePurchaseHelper?.show()
            if (displayConfigs.isNotEmpty()) {
                moreGameAdapter.setSelectedPosition(0)
                showInlinePurchase(displayConfigs[0])
            }
            return
        }

        if (isGridExpanded) {
            moreGameAdapter.setShowMoreEntry(false)
            moreGameAdapter.setNewInstance(displayConfigs)
            mBinding.tvShowAllGames.visibleOrGone(true)
            mBinding.tvShowAllGames.text = "收起"
            mBinding.tvShowAllGames.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(requireContext(), com.galtator.R.drawable.ic_arrow_up),
                null
            )
            // Expanded-grid taps go to the pay popup, so the inline bar and the selection are
            // cleared.
            inlinePurchaseHelper?.hide()
            moreGameAdapter.setSelectedPosition(-1)
        } else {
            // Nine configs plus a Config that carries only moreEntryName keep the collapsed grid
            // at GRID_DEFAULT_COUNT cells.
            val displayList = displayConfigs.take(GRID_DEFAULT_COUNT - 1).toMutableList()
            displayList.add(
                Config(moreEntryName = getString(com.galtator.R.string.moreGame))
            )
            moreGameAdapter.setShowMoreEntry(true)
            moreGameAdapter.setNewInstance(displayList)
            mBinding.tvShowAllGames.visibleOrGone(false)
            inlinePurchaseHelper?.show()
            if (displayConfigs.isNotEmpty()) {
                moreGameAdapter.setSelectedPosition(0)
                showInlinePurchase(displayConfigs[0])
            }
        }
    }

    /**
     * Switching to list mode shows the whole current list, filtered or full, without grid extras.
     * Switching back rebuilds the span-aware manager and re-runs updateGridData collapsed. The
     * final notifyDataSetChanged rebinds every item so cells pick up the changed isGridMode.
     */
    private fun toggleLayoutMode() {
        isListMode = !isListMode
        if (isListMode) {
            mBinding.rvMoreGame.layoutManager = LinearLayoutManager(requireActivity())
            moreGameAdapter.isGridMode = false
            moreGameAdapter.setShowMoreEntry(false)
            mBinding.ivSwitchLayout.setImageResource(com.galtator.R.drawable.ic_custom_layout_list)
            mBinding.tvShowAllGames.visibleOrGone(false)
            inlinePurchaseHelper?.hide()
            moreGameAdapter.setNewInstance(currentDisplayConfigs ?: configs)
        } else {
            mBinding.rvMoreGame.layoutManager = createMoreGameGridLayoutManager()
            moreGameAdapter.isGridMode = true
            mBinding.ivSwitchLayout.setImageResource(com.galtator.R.drawable.ic_custom_layout_grid)
            isGridExpanded = false
            updateGridData()
        }
        moreGameAdapter.notifyDataSetChanged()
    }

    /**
     * Shared by the show-all text and the more entry cell.
     */
    private fun toggleGridExpansion() {
        isGridExpanded = !isGridExpanded
        updateGridData()
    }

    /**
     * Resolves the purchase variant for the current query and writes it into the shared
     * mInlineCurrState. It then loads the good time list and hands the display config, purchase
     * config and times to the helper, building the helper on first use with the view lifecycle.
     */
    private fun showInlinePurchase(config: Config) {
        val cfg = CustomVersionConfigResolver.resolvePurchaseConfig(
            baseConfig = config,
            searchQuery = currentSearchQuery
        )
        val gameName = CustomVersionConfigResolver.displayName(config)
        mInlineCurrState.apply {
            currConfig = cfg
            currGoodId = cfg.goodId ?: config.goodId
            rememberGroupId = mCurrState.rememberGroupId
        }
        lifecycleScope.launch {
            if (!isAdded) return@launch
            val gameTimeList = mViewModel.goodTimeConvertGoodTimeWrap(
                cfg, true, gameName
            )
            if (inlinePurchaseHelper == null) {
                inlinePurchaseHelper = InlinePurchaseHelper(
                    requireActivity(),
                    viewLifecycleOwner,
                    mBinding.root,
                    mInlineCurrState,
                    mViewModel,
                    mPayManager
                )
            }
            inlinePurchaseHelper?.setupInlinePurchase(config, cfg, gameTimeList)
            inlinePurchaseHelper?.show()
        }
    }

    /**
     * Same resolution as showInlinePurchase, but into a fresh CvmStateHolder per popup, so a popup
     * never changes the inline bar's state; the display config is passed as the popup's last
     * argument.
     */
    private fun showPayPopup(config: Config) {
        val cfg = CustomVersionConfigResolver.resolvePurchaseConfig(
            baseConfig = config,
            searchQuery = currentSearchQuery
        )
        val gameName = CustomVersionConfigResolver.displayName(config)
        val tempState = CvmStateHolder().apply {
            currConfig = cfg
            currGoodId = cfg.goodId ?: config.goodId
            rememberGroupId = mCurrState.rememberGroupId
        }
        lifecycleScope.launch {
            if (!isAdded) return@launch
            val goodTime = mViewModel.goodTimeConvertGoodTimeWrap(cfg, true, gameName)
            getLifecycleActivity()?.also { activity ->
                XPopup.Builder(activity)
                    .autoFocusEditText(false)
                    .enableDrag(false)
                    .maxHeight((ScreenUtils.getScreenHeight() * 0.7f).toInt())
                    .asCustom(CvmCreatePayPopup(activity, gameName, tempState, mViewModel, true, goodTime, config))
                    .show()
            }
        }
    }

    /**
     * Subscribed when the fragment object is constructed, not when its view is, and unregistered
     * only in onDestroy.
     */
    private val mSub = GlobalEventBus.getInstance().getSubscriberMain(this)
        .addAction("WX_PAY_FINISH")
        .register()

    /**
     * Every event delivered here sets the pay status to WEIXIN_NO; the attachment check keeps the
     * lazy PayManager from calling requireActivity on a detached fragment.
     */
    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        Log.d("HomeCVMAdapter", "onEventMessageReceive eventMessage: $eventMessage")
        if (isAdded && getLifecycleActivity() != null) {
            mPayManager.payStatue.postValue(PayStatue.WEIXIN_NO)
            return
        }
        Log.w("HomeCVMAdapter", "onEventMessageReceive: Fragment not attached, ignoring event. isAdded=$isAdded")
    }

    override fun onDestroy() {
        mSub.unregister()
        super.onDestroy()
    }
}
