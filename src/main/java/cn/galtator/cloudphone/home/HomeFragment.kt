package cn.galtator.cloudphone.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.activity.CvmBaiduActivity
import cn.galtator.cloudphone.activity.CvmGalnoLixActivity
import cn.galtator.cloudphone.activity.CvmLingYiActivity
import cn.galtator.cloudphone.activity.CvmTencentActivity
import cn.galtator.cloudphone.activity.CvmPhoneActivity
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.activity.MoveGroupFragment
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType
import cn.galtator.cloudphone.adapter.PenetrateVH
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.dialog.SortPopup.SortType
import cn.galtator.cloudphone.dialog.ViewingPopup
import cn.galtator.cloudphone.groupcontrol.MobileGroupSelectActivity
import cn.galtator.cloudphone.helper.HomeSimpleModeStore
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.boot.CleanedEquipmentBootFlow
import cn.galtator.cloudphone.home.boot.CleanedEquipmentConfirmDialog
import cn.galtator.cloudphone.home.strategy.PenetrateNumberAdapter
import cn.galtator.cloudphone.home.strategy.ViewSlotManager
import cn.galtator.cloudphone.home.viewmodel.DeviceListV2ScreenshotCard
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.home.viewmodel.updateSort
import cn.galtator.cloudphone.ios.CvmIosActivity
import cn.galtator.cloudphone.mine.AboutUsActivity
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.mine.adapter.ImageAdapter
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.DeletePadRequest
import cn.galtator.cloudphone.service.vo.DeviceRemindResp
import cn.galtator.cloudphone.service.vo.OnlineDevice
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.base.SafeClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.BaseConfirmTipsDialog
import com.britenia.baseview.BasePromptDialog
import com.britenia.baseview.FragmentContainerActivity
import com.britenia.baseview.MessageAlertDialog
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.func.CVMStatusTester
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.user.UserManager
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.ex.generateGroupManageIntent
import com.galtator.utils.ex.isDeviceProtectionPeriod
import com.galtator.utils.ex.isPayMonthly
import com.galtator.utils.ex.waitGroupResults
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.mars.xlog.Log
import com.youth.banner.indicator.CircleIndicator
import java.util.Date
import java.util.function.Consumer
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment plays three roles. It is the adapter's callback target through onItemClick, the
 * receiver for mSubscriber's event actions, and the drag listener that saves manual reordering in
 * onItemDragEnd. All three routes end in homeViewModel calls or in redrawing the adapter.
 */
class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {
  companion object {
    private const val TAG = "VMOS-HomeFragment2"

    /**
     * Share of the empty-state container's width given to the artwork.
     * applyHomeEmptyStateHeightAdaptation applies the factor 0.715 to compute its preferred
     * artwork width.
     */
    private const val HOME_EMPTY_ARTWORK_WIDTH_FRACTION = 0.715f

    /**
     * Artwork height divided by artwork width, so height = width × 0.87126863. The same factor
     * sizes the empty-state icon in applyHomeEmptyStateHeightAdaptation.
     */
    private const val HOME_EMPTY_ARTWORK_HEIGHT_TO_WIDTH = 0.87126863f
  }

  /**
   * Built and registered when the fragment object is constructed, and unregistered only in
   * onDestroy, so it outlives individual views. Each listed action is delivered to
   * onEventMessageReceive, whose handlers read mBinding, which only exists while a view is
   * attached.
   */
  private val mSubscriber: Subscriber =
      GlobalEventBus.getInstance()
          .getSubscriberMain(this)
          .addAction("createCvmSuccess")
          .addAction("BUY_CLOUD_VM_SUCCESS")
          .addAction("reboot_cvm_action")
          .addAction("BYTEDANCE_REBOOT_CVM_ACTION")
          .addAction("shutdown_cvm_action")
          .addAction("shutdown_backup_cvm_action")
          .addAction("delete_cvm_action")
          .addAction("recovery_cvm_action")
          .addAction("reset_cvm_action")
          .addAction("reboot_cvm_by_restore_action")
          .addAction("BACKUP_EXPANSION_SUCCESS")
          .register()

  /**
   * Scoped to this fragment, so it survives view recreation. It holds the device lists, the
   * selected group, the current slot type and the current device that the rest of the file reads.
   */
  val homeViewModel: HomeViewModel by viewModels()

  private val viewOnClickListener = ViewOnClickListener()
  /**
   * Sort type passed to the sort popup. It is seeded from the view model in initViews and replaced
   * in sortCVMListHome, which also persists it.
   */
  private var mCurrentSortType: SortPopup.SortType = SortPopup.SortType.DEFAULT

  /** Opens the move-group page once the group selection has returned. */
  private val mWaitGroupResults =
      waitGroupResults { _, cloudVMList ->
        if (!isDetached) {
          val selectedEquipmentIds = ArrayList<Int>()
          cloudVMList.forEach(Consumer<CloudVM> { selectedEquipmentIds.add(it.equipmentId) })
          FragmentContainerActivity.startContainer(
              requireContext(),
              MoveGroupFragment::class.java,
              bundle = Bundle(),
          )
        }
      }

  /** Result of the group drawer; a selected group id switches the home list to that group. */
  private val mGroupDrawerResult =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        (lifecycleActivity as? MainActivity)?.animateGroupDrawerBackground(false)
        // These drawer hooks are static and are set by startGroupManageActivity(true). Clearing
        // them on every result, including cancels, keeps them from running for a later drawer
        // launch.
        GroupManageActivity.onDrawerOpening = null
        GroupManageActivity.onDrawerClosing = null
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // Int.MIN_VALUE means no group was picked. It covers both a missing extra and a null data
        // intent, so only a real group id changes the selected group.
        val groupId =
            result
                .data
                ?.getIntExtra("EXTRA_RESULT_SELECTED_GROUP_ID", Int.MIN_VALUE)
                ?: Int.MIN_VALUE
        if (groupId != Int.MIN_VALUE) {
          homeViewModel.selectCVMGroup(groupId)
        }
      }
  /**
   * Created in initViews, which runs from onCreateView. Touching it, or mAdapterData, before the
   * view exists throws for an uninitialized lateinit.
   */
  private lateinit var mHomeCVMAdapter: HomeCVMAdapter
  /**
   * Numbered selector shown in penetrate mode. togglePenetrateMode(true) fills it with the same
   * filtered devices that the list shows.
   */
  internal var mPenetrateNumberAdapter: PenetrateNumberAdapter? = null

  /**
   * Active batch tab: true for monthly devices, false for the other tab. It only matters while
   * batchOperateMode is on, where refreshBatchExpiry passes it to projectBatchExpiry and uses it
   * to pick the tab index.
   */
  private var batchMonthly = true

  /**
   * Live view of the adapter's backing list. It mixes CloudVM items with ViewSlotType.ADD
   * placeholders, so callers filter with filterIsInstance<CloudVM>() before counting or mapping
   * ids.
   */
  val mAdapterData: MutableList<Any>
    get() = mHomeCVMAdapter.data

  private val viewSlotManager = ViewSlotManager()

  /**
   * Present only in SINGLE and PENETRATE modes. refreshViewSlotUI detaches the previous helper
   * before creating another, so two helpers never drive the same list.
   */
  private var snapHelper: ViewPagerSnapHelper? = null

  /**
   * Last applied width, height and bottom inset of the list. updateSingleCardViewport skips the
   * padding write when the new triple equals this one, and null forces the next call to apply.
   */
  private var singleCardViewport: Triple<Int, Int, Int>? = null

  /**
   * Fires on every global layout of the root view, so the single-card padding follows the
   * navigation surface as it moves. It is added in initViews and removed in onDestroyView.
   */
  private val singleCardLayoutListener =
      ViewTreeObserver.OnGlobalLayoutListener { updateSingleCardViewport() }

  /** Pads the list bottom so a single card stays clear of the bottom navigation surface. */
  private fun updateSingleCardViewport() {
    // Outside SINGLE mode the cached value is dropped, so a later switch back to SINGLE recomputes
    // the padding instead of trusting an old triple.
    if (homeViewModel.mCurrViewSlotType.value != HomeCVMAdapter.ViewSlotType.SINGLE) {
      singleCardViewport = null
      return
    }
    val listView = mBinding.rvHome
    // Skips while the list is computing layout or has no height yet. The next global layout pass
    // calls this again.
    if (listView.isComputingLayout || listView.height <= 0) return
    val activity = lifecycleActivity ?: return
    // The navigation surface belongs to the host activity. If it is missing, hidden or unmeasured,
    // the list keeps whatever padding it already has.
    val navigationSurface = activity.findViewById<View>(R.id.main_bottom_nav)
    if (navigationSurface == null || !navigationSurface.isShown || navigationSurface.height <= 0) {
      return
    }
    val homeLocation = IntArray(2)
    val navigationLocation = IntArray(2)
    listView.getLocationInWindow(homeLocation)
    navigationSurface.getLocationInWindow(navigationLocation)
    // Both positions are in window coordinates. Example: list top 100, height 1800, navigation top
    // 1700 plus an inset of 20 gives navigationTop 1720, so bottomInset = 100 + 1800 − 1720 = 180.
    // The clamp keeps the value between 0 (no overlap) and the full list height.
    val navigationTop =
        navigationLocation[1] + resources.getDimensionPixelSize(R.dimen.home_nav_surface_top_inset)
    val bottomInset =
        (homeLocation[1] + listView.height - navigationTop).coerceIn(0, listView.height)
    val nextViewport = Triple(listView.width, listView.height, bottomInset)
    // An equal triple means nothing moved. Returning here avoids a padding write that would cause
    // another layout pass and another call.
    if (singleCardViewport == nextViewport) return
    singleCardViewport = nextViewport
    // Top padding is forced to 0. Item decorations are invalidated so their offsets are recomputed
    // against the new bottom padding.
    listView.updatePadding(top = 0, bottom = bottomInset)
    listView.invalidateItemDecorations()
  }


  /**
   * Set when onResume has already refetched. refreshDeviceListAfterAppForeground then skips its
   * own fetch, and onPause clears the flag.
   */
  private var refreshedDeviceListOnResume = false
  /**
   * Back-press claim for batch mode. shouldHandleBackPressed also returns true in penetrate mode
   * whatever this holds.
   */
  private var shouldHandleBackPressed = false
  /**
   * Visibility of each header control, keyed by view id. expandHomeSearch captures it and
   * collapseHomeSearch restores it.
   */
  private val homeSearchPreviousVisibility = mutableMapOf<Int, Int>()
  /**
   * True only while the collapse animation runs. Both expand and collapse return early while it is
   * set, so rapid taps cannot interleave animations.
   */
  private var isHomeSearchCollapsing = false
  /**
   * False until the first onResume, so the first resume does not repeat the fetch that initViews
   * already started.
   */
  private var hasResumedOnce = false
  /**
   * Set once banner data has loaded successfully. syncHomeBannerPlayback never starts playback
   * while it is false.
   */
  private var isHomeBannerDataReady = false
  /**
   * Committed banner state. It changes only when a transition animation ends; the state an
   * animation is heading for lives in homeBannerTransitionTarget.
   */
  private var isHomeBannerCollapsed = false
  /**
   * True from the start of expandHomeSearch until the collapse animation finishes. While true,
   * canDragHomeBanner blocks every banner gesture.
   */
  private var isHomeSearchExpanded = false

  /**
   * Banner page whose cached image size applyCurrentHomeBannerImageHeight uses to size the banner.
   */
  internal var homeBannerCurrentPosition = 0
  /**
   * Banner height derived from the current image's aspect ratio. 0 means it is not known yet, and
   * expandedHomeBannerHeight then falls back to the home_banner_height dimension.
   */
  private var homeBannerDynamicHeight = 0
  /**
   * Last banner width seen by the layout-change listener. A different width triggers a new
   * image-based height.
   */
  private var homeBannerMeasuredWidth = 0
  /**
   * One-shot pager callback that retries a deferred banner toggle. It is kept so a newer deferral
   * or onDestroyView can unregister it.
   */
  private var homeBannerPageIdleCallback: ViewPager2.OnPageChangeCallback? = null
  /**
   * Running expand or collapse animator. Non-null means a transition is in progress, and the
   * insets listener, image-height code and playback check all hold off while it is set.
   */
  private var homeBannerTransitionAnimator: ValueAnimator? = null
  /**
   * Target of a pending or running transition: true means collapsed, null means none. It is
   * consulted before isHomeBannerCollapsed so repeated triggers during a transition are ignored.
   */
  private var homeBannerTransitionTarget: Boolean? = null
  /**
   * Banner, toggle and divider visibilities saved when the penetrate layout is entered, and
   * restored then cleared when it is left. Non-null means a snapshot is held.
   */
  private var bannerVisibilityBeforePenetrate: Triple<Int, Int, Int>? = null

  /**
   * Cleaned-device dialog currently shown. It is replaced each time the prompt LiveData emits and
   * closed in onDestroyView.
   */
  private var cleanedEquipmentDialog: AlertDialog? = null

  /**
   * Top inset used to place the headers: the larger of the status-bar inset and the display
   * cutout's safe top. The insets listener updates it.
   */
  private var homeStatusBarInset = 0
  /**
   * Width and height reported by each banner page's image, keyed by page position.
   */
  private val homeBannerImageSizes = mutableMapOf<Int, Pair<Int, Int>>()

  override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
      LayoutHomeFragmentBinding.inflate(inflater, container, false)


  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View? {
    // initViews runs right after the base class inflates the binding. mBinding and the adapter
    // therefore exist before onViewCreated attaches observers that use them.
    return super.onCreateView(inflater, container, savedInstanceState).apply { initViews() }
  }



    private fun initViews() {
        // Paired with the removal in onDestroyView, so the listener does not outlive this view.
        mBinding.root.viewTreeObserver.addOnGlobalLayoutListener(singleCardLayoutListener)
        mBinding.clHomeContent.setPadding(0, 0, 0, 0)
        // Insets are handled by hand instead of as padding, which is zeroed just above. The inset
        // becomes the header's top margin and a floor for the expanded banner height.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.clHomeContent) { _, insets ->
            val systemInsetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val displayCutoutTop = insets.displayCutout?.safeInsetTop ?: 0
            homeStatusBarInset = maxOf(systemInsetTop, displayCutoutTop)
            mBinding.banner.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = 0
                // Only an expanded, visible banner with no running animation is resized. Resizing
                // during an animation would fight the animator, and resizing while collapsed would
                // reopen it.
                if (!isHomeBannerCollapsed && homeBannerTransitionAnimator == null && mBinding.banner.isVisible) {
                    height = expandedHomeBannerHeight()
                }
            }
            // Both headers are repositioned because either one may be on screen, depending on
            // batch mode.
            applyBatchHeaderPosition()
            applyStaticHomeHeaderPosition()
            // The insets are returned unchanged, so child views still receive them.
            insets
        }
        mBinding.banner.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            val measuredBannerWidth = right - left
            // Recomputes the image-based height only for a positive width that differs from
            // before. The height is width × image ratio, so a width change alters it.
            if (measuredBannerWidth > 0 &&
                (measuredBannerWidth != oldRight - oldLeft || measuredBannerWidth != homeBannerMeasuredWidth)
            ) {
                homeBannerMeasuredWidth = measuredBannerWidth
                applyCurrentHomeBannerImageHeight()
            }
        }
        // Any change in the empty state's width or height re-fits the artwork to the new space.
        mBinding.clHomeEmptyState.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val emptyStateWidthChanged = right - left != oldRight - oldLeft
            val emptyStateHeightChanged = bottom - top != oldBottom - oldTop
            if (emptyStateWidthChanged || emptyStateHeightChanged) {
                applyHomeEmptyStateHeightAdaptation()
            }
        }
        // Requests a fresh insets dispatch, so the listener set above runs for this view
        // hierarchy.
        ViewCompat.requestApplyInsets(mBinding.clHomeContent)
        // The sort type is read before the adapter exists, so the sort popup opens with the stored
        // value.
        mCurrentSortType = homeViewModel.getCurrentSortType()
        mHomeCVMAdapter = HomeCVMAdapter(this, viewLifecycleOwner)
        // Applies the per-user simple-mode flag before the adapter is attached, so the first bind
        // already uses it. onResume and showViewingPop read it again.
        restoreSimpleModePreference()
        // The adapter asks for screenshots through this hook. The two helper objects wrap the view
        // model so the adapter can read and report screenshot state.
        mHomeCVMAdapter.deviceListV2ScreenshotRequest = { requestVisibleDeviceListV2Screenshots() }
        mHomeCVMAdapter.hasFreshVolcanoScreenshot = FreshVolcanoScreenshotCheck(homeViewModel)
        mHomeCVMAdapter.deviceListV2ScreenshotImageResult = DeviceListV2ScreenshotImageResultHandler(homeViewModel)

        // 按钮点击事件
        mBinding.tvHomeGroupTitle.setOnClickListener(viewOnClickListener)
        mBinding.ivHomeTitleIcon.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeDeviceCount.setOnClickListener(viewOnClickListener)
        mBinding.tvQualificationRules.setOnClickListener(viewOnClickListener)
        mBinding.ivHomeViewing.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeSort.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeGroupControl.setOnClickListener { MobileGroupSelectActivity.start(requireContext()) }
        mBinding.clBatchOperate.setOnClickListener(viewOnClickListener)
        mBinding.ivPenetrateMenu.setOnClickListener(viewOnClickListener)
        mBinding.btnBatchAll.setOnClickListener(viewOnClickListener)
        mBinding.ivBatchCancel.setOnClickListener(viewOnClickListener)
        mBinding.clBatchNext.setOnClickListener(viewOnClickListener)
        mBinding.btnPenetrateCancel.setOnClickListener(viewOnClickListener)
        mBinding.tvHomeEmptyCreate.setOnClickListener { openCreateCvm() }
        mBinding.tvHomeEmptyCreateHint.setOnClickListener { openCreateCvm() }

        // 关闭整项变更动画
        (mBinding.rvHome.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 添加边距装饰器
        if (mBinding.rvHome.itemDecorationCount <= 0) {
            mBinding.rvHome.addItemDecoration(cn.galtator.cloudphone.home.CVMItemDecoration())
        }
        // 增加 View 缓存池大小
        mBinding.rvHome.setItemViewCacheSize(50)
        // 设置适配器
        mBinding.rvHome.adapter = mHomeCVMAdapter
        // Generic scroll events, such as a mouse wheel, call suppressNavigationClicksForScroll on
        // the adapter. Returning false leaves the scroll itself to the RecyclerView.
        mBinding.rvHome.setOnGenericMotionListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_SCROLL) {
                mHomeCVMAdapter.suppressNavigationClicksForScroll()
            }
            false
        }

        // 绑定穿透列表
        mPenetrateNumberAdapter = PenetrateNumberAdapter()
        // Runs in the view's lifecycle scope because the shell map may first need a suspend load
        // for the current selection. The emptiness check is repeated after loading, so a failed
        // load shows the fail toast instead of running a command.
        mPenetrateNumberAdapter!!.setOnItemClickListener { _, _, position ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (homeViewModel.isShellInfoMapEmpty) {
                    homeViewModel.getShellInputMap(mHomeCVMAdapter.selectedList)
                }
                if (homeViewModel.isShellInfoMapEmpty) {
                    Toast.makeText(requireContext(), R.string.fail, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // An item flagged isFailed is refused with a toast. Otherwise the command runs
                // against the adapter's current selection.
                val item = mPenetrateNumberAdapter!!.getItem(position)
                if (item?.isFailed == true) {
                    Toast.makeText(requireContext(), "修复中，请稍后再试", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                homeViewModel.executeShellCmd(item, mHomeCVMAdapter.selectedList)
            }
        }
        mBinding.rvPenetrateNumber.adapter = mPenetrateNumberAdapter

        // 下拉刷新
        mBinding.refreshCvm.setOnRefreshListener {
            // Pulling to refresh leaves batch mode first, which drops any selection.
            if (mHomeCVMAdapter.batchOperateMode) {
                toggleBatchOperateMode(false)
            }
            // 每 5s 强制刷新
            val isForce = abs(System.currentTimeMillis() - homeViewModel.lastUpdateListTime) > 1000 * 5
            // Example: last update 3000 ms ago gives isForce false, 7000 ms ago gives true. abs()
            // also counts a clock moved backwards as elapsed time.
            homeViewModel.fetchCVMGroupData(isForce, true, mBinding.edSearch.text.toString())
        }
        // 加载CVMGroup数据
        homeViewModel.fetchCVMGroupData(true, true, mBinding.edSearch.text.toString())

        // 搜索框
        mBinding.edSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // filterNameOrId narrows the selected group in place. Posting the same group
                    // back makes the selectedCVMGroup observer redraw the list on a later
                    // main-thread pass, after this callback returns.
                    val cvmGroup: CVMGroup? = homeViewModel.selectedCVMGroup.value
                    cvmGroup?.filterNameOrId(s.toString())
                    homeViewModel.selectedCVMGroup.postValue(homeViewModel.selectedCVMGroup.value)
                    updateHomeSearchIndicator()
                    // 为此edSearch设置自动隐藏键盘的功能
                    val activity = requireActivity()
                    // Registration for keyboard auto-hiding is repeated on every edit, and only
                    // when the host is MainActivity.
                    if (activity is MainActivity) {
                        activity.setAutoHideImeEditText(mBinding.edSearch)
                    }
                }
            },
        )
        // 点击搜索框形状改变
        mBinding.edSearch.setOnFocusChangeListener { view, hasFocus ->
            if (view is EditText) {
                // Focus switches the text colour and the container's selected state. Gaining focus
                // also refreshes the icon tint.
                val textColor = ContextCompat.getColor(requireActivity(), if (hasFocus) R.color.color_515877 else R.color.color_9B9EB3)
                view.setTextColor(textColor)
                mBinding.clSearch.isSelected = hasFocus
                if (hasFocus) {
                    updateHomeSearchIndicator()
                }
            }
        }
        // The search icon toggles: it expands a closed box and collapses an open one.
        mBinding.ivSearch.click {
            if (isHomeSearchExpanded) collapseHomeSearch() else expandHomeSearch()
        }
        // Setting empty text runs afterTextChanged, which reposts the group with an empty filter
        // before the box collapses.
        mBinding.ivSearchClear.click {
            mBinding.edSearch.setText("")
            collapseHomeSearch()
        }

        mHomeCVMAdapter.animationViewClick = {
            homeViewModel.showVREnergyWelfare(requireActivity())
        }

        // Applies the current slot type's span count, padding, drag and snap setup before any data
        // arrives.
        refreshViewSlotUI()

        mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(R.string.monthly_cvm))
        mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(R.string.timing_cvm))

        // These listeners replace the tab views' own click handling, so a tap on either tab only
        // shows a toast. The selected tab changes only when refreshBatchExpiry calls select().
        mBinding.tabLayout
            .getTabAt(0)
            ?.view
            ?.setOnClickListener {
                Toast.makeText(requireContext(), "暂未开放", Toast.LENGTH_SHORT).show()
            }
        mBinding.tabLayout
            .getTabAt(1)
            ?.view
            ?.setOnClickListener {
                Toast.makeText(requireContext(), "暂未开放", Toast.LENGTH_SHORT).show()
            }
        mBinding.rvHome.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Screenshots are requested without per-device operation requests while
                    // scrolling. The idle handler below requests them with defaults.
                    requestVisibleDeviceListV2Screenshots(
                        includeOperations = false,
                    )
                    // Scrolling does not collapse the banner in batch mode, penetrate mode or
                    // while search is expanded.
                    if (!canDragHomeBanner()) return
                    // A pending target wins over the committed state. A scroll during an expand
                    // animation therefore still reverses it, while further scroll events do not
                    // restart a collapse that is already running.
                    val targetCollapsed = homeBannerTransitionTarget ?: isHomeBannerCollapsed
                    // Only dy > 0, where content moves up, collapses the banner. Scrolling back
                    // never expands it here.
                    if (dy > 0 && !targetCollapsed) {
                        toggleHomeBanner(true)
                    }
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = mBinding.rvHome.layoutManager as? GridLayoutManager
                    // When scrolling stops, a full request runs, including the per-device
                    // operation requests that onScrolled leaves out.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        requestVisibleDeviceListV2Screenshots()
                        // The qualification-rules link hides once the list moves past its first
                        // items. A last fully visible index of 7 or more hides it; 6 or less, or
                        // NO_POSITION (−1), shows it.
                        layoutManager?.let {
                            // 找到最后一个完全可见的item位置
                            val lastVisibleItem = it.findLastCompletelyVisibleItemPosition()
                            Log.i("VMOS-HomeFragment2", "lastVisibleItem: $lastVisibleItem")
                            // 最后完全可见的位置大于6时隐藏
                            if (lastVisibleItem > 6) {
                                mBinding.tvQualificationRules.gone()
                            } else {
                                mBinding.tvQualificationRules.visible()
                            }
                        }
                    }
                }
            },
        )
        // Gesture handlers are installed before the banner data loads. canDragHomeBanner gates
        // them on every event.
        initHomeBannerDragGestures()
        initBanner()
        mBinding.ivBannerToggle.click {
            toggleHomeBanner(!isHomeBannerCollapsed)
        }
        initActivity()
    }





    private fun initActivity() {
        // Loads float-ball entries without blocking the view. A bad response is logged, and the
        // float area stays as the layout declares it.
        viewLifecycleOwner.lifecycleScope.launch {
            httpCall2(false) {
                fetchActivityDialog()
            }.apply {
                if (isBad()) {
                    Log.e("VMOS-HomeFragment2", "getActivityData: error ${GsonUtils.toJson(this)}")
                    return@launch
                }

                // Picks the first entry that has both the open image and the closed image. With no
                // such entry the float area is hidden.
                data?.find {
                    !it?.mobileFloatBall.isNullOrBlank() && !it?.mobileCloseBallImg.isNullOrBlank()
                }.apply {
                    if (this == null) {
                        mBinding.clFloatBall.gone()
                        return@apply
                    }
                    mBinding.clFloatBall.visible()
                    GlideUtils.load(mBinding.ivFloatImage, this.mobileFloatBall)
                    GlideUtils.load(mBinding.ivFloatHide, this.mobileCloseBallImg)

                    // Applies the persisted open or closed state before the clicks below are
                    // wired.
                    updateFloatView()

                    // Close and reopen write the flag first and then redraw, so the choice is kept
                    // across launches.
                    mBinding.ivFloatClose.setOnClickListener {
                        VMOSMMKV.Default.setFloatActivityShow(false)
                        updateFloatView()
                    }
                    mBinding.ivFloatHide.setOnClickListener {
                        VMOSMMKV.Default.setFloatActivityShow(true)
                        updateFloatView()
                    }
                    mBinding.ivFloatImage.setOnClickListener {
                        WebViewActivity.startWebViewActivity(
                            requireActivity(), this?.targetUrlTitle ?: "", this?.targetUrl,
                        )
                    }
                }
            }
        }
    }

    /**
     * Exactly one state shows: the open image with its close button, or the collapsed handle image
     * alone.
     */
    private fun updateFloatView() {
        if (VMOSMMKV.Default.isFloatActivityShow()) {
            mBinding.ivFloatImage.visible()
            mBinding.ivFloatClose.visible()
            mBinding.ivFloatHide.gone()
        } else {
            mBinding.ivFloatImage.gone()
            mBinding.ivFloatClose.gone()
            mBinding.ivFloatHide.visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expiry ticks reach onExpiredTimerTick for as long as the view exists.
        ExpiredTimerUtils.observe(viewLifecycleOwner) { expiredTime ->
            onExpiredTimerTick(expiredTime)
        }

        homeViewModel.cleanedEquipmentConfirmation.observe(viewLifecycleOwner) {
            // A value of 1 switches to the non-monthly batch tab; anything else, including null,
            // switches to the monthly tab. Outside batch mode the switch only stores the tab,
            // because refreshBatchExpiry returns early.
            if (it == 1) {
                switchTabbedCVMList(false)
            } else {
                switchTabbedCVMList(true)
            }
        }
        observeHomeViewModel()
        // A selected-group change goes to onViewSlotGroupSelected, and a slot-type change re-runs
        // refreshViewSlotUI.
        homeViewModel.selectedCVMGroup.observe(viewLifecycleOwner) {
            onViewSlotGroupSelected(it)
        }
        homeViewModel.mCurrViewSlotType.observe(viewLifecycleOwner) {
            refreshViewSlotUI()
        }
    }

    /**
     * Refetches with only the current keyword, leaving the other fetch options at their defaults.
     */
    private fun onRefresh(
        refreshLayout: RefreshLayout,
    ) {
        homeViewModel.fetchCVMGroupData(
            searchKeyword = mBinding.edSearch.text.toString(),
        )
    }

    /**
     * Losing focus collapses an expanded search unless a collapse is already running. Gaining
     * focus registers the box for keyboard auto-hiding.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.setAutoHideImeEditText(mBinding.edSearch)
            }
        } else {
            if (isHomeSearchExpanded && !isHomeSearchCollapsing) {
                collapseHomeSearch()
            }
        }
    }

    /**
     * Reports the click event, then animates the search box open.
     */
    private fun onSearchClick(view: View) {
        Reporter.fire(REvent.ON_CLICK_HOME_SEARCH())
        expandHomeSearch()
    }

    /**
     * Clearing the Editable triggers afterTextChanged, which reposts the group with an empty
     * filter.
     */
    private fun onSearchClearClick(view: View) {
        mBinding.edSearch.text?.clear()
    }

    /**
     * Opens the detail menu for the device held in mCurShowCVM; with none set, nothing happens.
     */
    private fun onDetailMenuClick() {
        homeViewModel.mCurShowCVM.value?.apply(::showDetailMenu)
    }

    private fun onPayMonthlyTabClick(it: View) {
        switchTabbedCVMList(true)
    }

    private fun onNonMonthlyTabClick(it: View) {
        switchTabbedCVMList(false)
    }

    private fun onBannerToggleClick(view: View) {
        toggleHomeBanner()
    }

    // In penetrate mode, rebuilds the list when the usable pads of the group no longer match the shown ones
    private fun onExpiredTimerTick(expiredTime: Long?) {
        // In batch mode a tick instead re-projects which devices stay visible and selectable at
        // the new time.
        if (mHomeCVMAdapter.batchOperateMode) {
            refreshBatchExpiry(expiredTime)
            return
        }
        val currentData = mHomeCVMAdapter.mViewSlotType == HomeCVMAdapter.ViewSlotType.PENETRATE
        if (currentData) {
            val cvMGroup = homeViewModel.selectedCVMGroup.value
            // Same rule as togglePenetrateMode(true): monthly devices that can stream and are not
            // expired, plus every non-monthly device.
            val cvmList =
                (cvMGroup?.currUserPads ?: emptyList()).filter { (it.canRenderStream() && it.isPayMonthly() && !ExpiredTimerUtils.isExpired(it.authorizedExpirationTimeTamp)) || !it.isPayMonthly() }
            val cvmIDList = cvmList.map { it.equipmentId }
            val adapterCVMList =
                mHomeCVMAdapter.data.filterIsInstance<CloudVM>().map { it.equipmentId }
            // The comparison is order-sensitive, so a reorder also rebuilds. Example: shown [3, 5,
            // 8] and now usable [3, 8] differ, so the page is rebuilt without device 5.
            if (cvmIDList != adapterCVMList) {
                togglePenetrateMode(true, cvMGroup)
            }
        }
    }




    private fun observeHomeViewModel() {
        // 已清理设备：先关闭旧弹窗，有设备 id 时再让用户选择处理方式
        homeViewModel.cleanedEquipmentPrompt.observe(viewLifecycleOwner) { equipmentId ->
            dismissCleanedEquipmentDialog()
            // A null id only closes the previous dialog. A real id opens a new one whose choice is
            // passed back to resolveCleanedEquipment.
            if (equipmentId != null) {
                cleanedEquipmentDialog = CleanedEquipmentConfirmDialog.show(requireContext(), equipmentId) { choice: CleanedEquipmentBootFlow.Choice ->
                    homeViewModel.resolveCleanedEquipment(equipmentId, choice)
                }
            }
        }

        // One observer handles every HomeUIState variant; a variant without a branch does nothing.
        homeViewModel.homeUIState.observe(viewLifecycleOwner) { homeUIState ->
            when (homeUIState) {
                is HomeViewModel.HomeUIState.ShowRefresh -> {
                    mHomeCVMAdapter.mShowRefresh = homeUIState.showRefresh
                }

                is HomeViewModel.HomeUIState.CVMRefreshing -> {
                    // Ends the pull-to-refresh spinner only when it is actually spinning.
                    if (getMBinding().refreshCvm.isRefreshing) {
                        getMBinding().refreshCvm.finishRefresh()
                    }
                }

                is HomeViewModel.HomeUIState.Fail -> {
                    // Each listed code shows its own prompt or triggers a refetch. Any other code
                    // is dropped without feedback.
                    when (homeUIState.code) {
                        -1 -> {
                            Log.e("VMOS-HomeFragment2", "homeUIState: FAILED_IGNORE(-1)")
                        }
                        // V豆不足时，引导至充值页面 (1015)
                        1015 -> {
                            MessageAlertDialog(requireContext()).setMessage(
                                com.galtator.R.string.home_cvm_boot_failure_by_vbean_not_enough
                            ).setDialogTitle(com.galtator.R.string.home_cvm_boot_failure)
                                .setCancelClickListener(com.galtator.R.string.commons_cancel, null).setConfirmClickListener(com.galtator.R.string.go_recharge) { dialog, _ ->
                                    MyBeansActivity.startMyBeansActivity(requireActivity())
                                    dialog.dismissDialog()
                                }
                                .showDialog()
                        }
                        // 备份中（1019）
                        1019 -> {

                            BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                                .setMessage(com.galtator.R.string.home_cvm_boot_failure)
                                .setMessageSecondary(com.galtator.R.string.home_cvm_can_not_boot_while_back_up)
                                .showDialog()
                        }

                        // Refetches with the first flag true and the current keyword, without
                        // showing anything.
                        1072 -> {
                            homeViewModel.fetchCVMGroupData(
                                true,
                                false,
                                getMBinding().edSearch.text.toString()
                            )
                        }

                        100010 -> {
                            BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                                .setMessage(com.galtator.R.string.home_cvm_shutdown_failure)
                                .setMessageSecondary(homeUIState.message)
                                .showDialog()
                            // After the prompt, refetches with the first flag false so the list
                            // reflects the server state.
                            homeViewModel.fetchCVMGroupData(
                                false,
                                false,
                                getMBinding().edSearch.text.toString()
                            )
                        }

                        10012 -> {
                            BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                                .setMessage(com.galtator.R.string.home_cvm_boot_failure)
                                .setMessageSecondary(homeUIState.message)
                                .showDialog()
                        }

                        // The message is always logged, and shown as a long toast only when it is
                        // non-empty.
                        1080 -> {
                            Log.w("VMOS-HomeFragment2", "homeUIState: SHOW_ERROR_TIPS=" + homeUIState.message)
                            if (!homeUIState.message.isNullOrEmpty()) {
                                ToastUtils.showLong(homeUIState.message)
                            }
                        }
                    }
                }

                // 缺货启动失败提示
                is HomeViewModel.HomeUIState.OutOfStockBootFail -> {
                    // When canMigrate is true, the dialog's action migrates the listed devices and
                    // then starts them. Otherwise only an informational dialog appears.
                    if (homeUIState.canMigrate) {
                        DialogPacks.bootFailedOrMigrateDialog(requireContext()) {
                            homeViewModel.migrateDcThenStart(
                                homeUIState.equipmentIdList
                            )
                        }
                    } else {
                        MessageAlertDialog(requireContext()).setMessage(com.galtator.R.string.commons_cvm_out_of_stock)
                            .setDialogTitle(com.galtator.R.string.home_cvm_boot_failure)
                            .setCancelClickListener(com.galtator.R.string.commons_cancel, null)
                            .setConfirmClickListener(com.galtator.R.string.i_know) { dialog, _ ->
                                dialog.dismissDialog()
                            }
                            .showDialog()
                    }
                }

                is HomeViewModel.HomeUIState.OutOfStockChangeDeviceFail -> {
                    // Only the migrate case has a follow-up: migrate, then replace the single
                    // device.
                    if (homeUIState.canMigrate) {
                        DialogPacks.changeDeviceFailedOrMigrateDialog(requireContext()) {
                            homeViewModel.migrateDcThenReplace(
                                mutableListOf(homeUIState.cloudVM.equipmentId)
                            )
                        }
                    } else {
                        // 没有迁移标签的情况不处理，无引导
                    }
                }

                is HomeViewModel.HomeUIState.Loading -> {
                    // res > 0 chooses the overload with a message resource; 0 or less shows the
                    // default loader.
                    if (homeUIState.showLoading) {
                        if (homeUIState.res > 0) {
                            showCommonLoading(homeUIState.res, homeUIState.cancelable, null)
                        } else {
                            showCommonLoading(homeUIState.cancelable)
                        }
                    } else {
                        // The loader stays up while a boot request is still running, even when a
                        // hide state arrives.
                        if (!homeViewModel.bootRequestWorking) dismissLoading()
                    }
                }

                is HomeViewModel.HomeUIState.CloudVMShutdown -> {
                    // Marks the matching card with status 2 locally and redraws only that device,
                    // without waiting for a refetch.
                    val iCloudVM = mHomeCVMAdapter.data.find {
                        it is CloudVM && it.equipmentId == homeUIState.item
                    } as? CloudVM
                    iCloudVM?.status = 2
                    Log.i("VMOS-HomeFragment2", "update SHUTDOWN")
                    mHomeCVMAdapter.notifyRuntimeStatesChanged(setOf(homeUIState.item))
                }

                is HomeViewModel.HomeUIState.BatchReboot -> {
                    BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                        .setMessage(com.galtator.R.string.home_cvm_reboot_failure)
                        .setMessageSecondary(
                            homeUIState.failure?.message ?: getString(
                                com.galtator.R.string.commons_net_err
                            )
                        )
                        .showDialog()
                }

                is HomeViewModel.HomeUIState.UpdateVmStatus -> {
                    updateVmStatus(homeUIState.item, homeUIState.status, homeUIState.optimistic)
                }

                is HomeViewModel.HomeUIState.BatchReset -> {
                    BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.img_prompt_error)
                        .setMessage(com.galtator.R.string.home_cvm_reset_failure)
                        .setMessageSecondary(com.galtator.R.string.commons_net_err)
                        .showDialog()
                }

                is HomeViewModel.HomeUIState.DeletePad -> {
                    // Looks first for the removed object itself. If it is absent, for example a
                    // different instance, it scans for the same equipmentId and keeps the last
                    // match.
                    var pos = mAdapterData.indexOf(homeUIState.cloudVM)
                    var removeItem: Any? = homeUIState.cloudVM
                    if (pos < 0) {
                        mAdapterData.forEachIndexed { i, any ->
                            if (any is CloudVM && any.equipmentId == homeUIState.cloudVM.equipmentId) {
                                pos = i
                                removeItem = any
                            }
                        }
                    }
                    // Removing by index lets the list animate just that row.
                    if (pos >= 0) {
                        mAdapterData.remove(removeItem)
                        mHomeCVMAdapter.notifyItemRemoved(pos)
                    }
                    // An emptied list gets the ADD slot back, so a create card is still shown.
                    if (mAdapterData.isEmpty()) {
                        mAdapterData.add(HomeCVMAdapter.ViewSlotType.ADD)
                        refreshViewSlotUI()
                        mHomeCVMAdapter.notifyItemInserted(0)
                    }
                    updateNoDeviceEmptyState()
                    // Also drops the device from the pad-code map, so later lookups by that
                    // padCode miss it.
                    homeViewModel.mPadCodeCVMMap.value?.remove(homeUIState.cloudVM.padCode)
                }

                is HomeViewModel.HomeUIState.UpdateVmName -> {
                    notifyCVMChanged(homeUIState.cloudVM)
                }

                is HomeViewModel.HomeUIState.DeviceChanged -> {
                    notifyCVMChanged(homeUIState.cloudVM)
                }

                is HomeViewModel.HomeUIState.RuntimeStatesChanged -> {
                    // Redraws only the changed devices and reloads screenshots for the ids listed.
                    mHomeCVMAdapter.notifyRuntimeStatesChanged(
                        homeUIState.equipmentIds,
                        homeUIState.reloadScreenshotIds
                    )
                    // includeScreenshots false limits the pass to per-device operation requests
                    // for visible cards.
                    requestVisibleDeviceListV2Screenshots(false)
                    // The device shown in detail also gets its operation state refreshed, even
                    // when its card is off screen.
                    homeViewModel.mCurShowCVM.value?.let {
                        homeViewModel.requestVisibleDeviceListV2OperationState(it)
                    }
                }

                HomeViewModel.HomeUIState.RequestVisibleScreenshots -> {
                    requestVisibleDeviceListV2Screenshots()
                }

                HomeViewModel.HomeUIState.RefreshVisibleIosScreenshots -> {
                    // periodic true sends the visible devices to
                    // refreshVisibleDeviceListV2Screenshots as well.
                    requestVisibleDeviceListV2Screenshots(false, true)
                }

                is HomeViewModel.HomeUIState.BatchBootSuccess -> {
                    BasePromptDialog(requireContext()).setPromptIcon(com.galtator.R.mipmap.ic_warning_red)
                        .setMessage(com.galtator.R.string.batch_boot_part_success)
                        .setMessageSecondary(homeUIState.message)
                        .showDialog()
                }

            }
        }

        homeViewModel.cvmGroup.observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            // refreshGroupUI runs in the fragment's lifecycle scope. A null group is ignored and
            // keeps the current list.
            lifecycleScope.launch {
                refreshGroupUI(data)
            }
        }

        // A PENETRATE value rebuilds the list from the selected group; other values need no action
        // here.
        homeViewModel.viewSlotType.observe(viewLifecycleOwner) { viewType ->
            when (viewType) {
                HomeCVMAdapter.ViewSlotType.PENETRATE -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        togglePenetrateMode(true, homeViewModel.selectedCVMGroup.value)
                    }
                }

                else -> {}
            }
        }
    }






    override fun onResume() {
        // The foreground flag is set before the base resume and cleared again in onPause.
        homeViewModel.setHomeForeground(true)
        super.onResume()
        restoreSimpleModePreference()
        // Refetches on every resume after the first, except when the batch header is shown or in
        // penetrate mode, where a refetch would replace the restricted list.
        if (hasResumedOnce
            && mBinding.clBatchHeader.visibility != View.VISIBLE
            && homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE
        ) {
            // Recorded so refreshDeviceListAfterAppForeground skips a second fetch in the same
            // resume.
            refreshedDeviceListOnResume = true
            homeViewModel.fetchCVMGroupData(false, false,
                mBinding.edSearch.text.toString())
        }
        hasResumedOnce = true
        // Posted so playback is decided after the pending layout, when banner height and
        // visibility are settled.
        mBinding.banner.post {
            if (isAdded && view != null) {
                syncHomeBannerPlayback()
            }
        }
        // Penetrate keeps the app bar collapsed without animation. Otherwise the bar expands only
        // if the list is already at its top.
        val canScrollUp = mBinding.rvHome.canScrollVertically(-1)
        if (homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE) {
            mBinding.appbar.setExpanded(false, false)
        } else if (!canScrollUp) {
            mBinding.appbar.setExpanded(true, true)
        }
        // Checks for a reminder message on every resume.
        deviceRemind()
    }

    private fun deviceRemind(){
        lifecycleScope.launch {
            // Waits one second before the request. The coroutine uses the fragment's lifecycle
            // scope, not the view's.
            delay(1000)
            val result = httpCall2(false) { deviceRemind(OnlineDevice()) }
            // A dialog appears only for a successful response of type DeviceRemindResp with a
            // non-null message.
            if (result.isOk && result.data is DeviceRemindResp) {
                (result.data as DeviceRemindResp).message?.let { message ->
                    withContext(Dispatchers.Main) {
                        showRemindDialog(message)
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; both buttons just close it.
     */
    private fun showRemindDialog(message: String) {
        BaseConfirmTipsDialog(requireContext())
            .setMessage(message)
            .setDialogTitle("温馨提示")
            .setCancelClickListener(null) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                dialog.dismissDialog()
            }
            .setDialogCancelable(false)
            .showDialog()
    }

    /**
     * Stops screenshot requests, pending foreground refreshes, banner playback and the keyboard
     * while home is hidden.
     */
    override fun onPause() {
        refreshedDeviceListOnResume = false
        homeViewModel.setHomeForeground(false)
        homeViewModel.pauseDeviceListV2Screenshots()
        homeViewModel.cancelPendingForegroundRefresh()
        mBinding.banner.stop()
        KeyboardUtils.hideSoftInput(requireActivity())
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here rather than in onDestroyView because the subscriber lives with the
        // fragment, not its view.
        mSubscriber.unregister()
        viewSlotManager.destroy()
    }

    /**
     * Back is claimed in batch mode through the flag, and always in penetrate mode.
     */
    override fun shouldHandleBackPressed(): Boolean {
        return shouldHandleBackPressed || homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE
    }

    override fun onFragmentBackPressed() {
        super.onFragmentBackPressed()

        //透视状态下返回，退出透视
        if (homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE) {
            // Penetrate is left first and the method returns, so one back press leaves only one
            // mode.
            togglePenetrateMode(false)
            return
        }

        //批量操作状态下返回，取消选中
        toggleBatchOperateMode(false)
    }

    /**
     * Passes the current search text so the delayed fetch keeps the same filter.
     */
    internal fun fetchCVMGroupDataWithCalculatedDelay() {
        homeViewModel.fetchCVMGroupDataWithCalculatedDelay(mBinding.edSearch.text.toString())
    }

    fun refreshDeviceListAfterAppForeground() {
        // Skips when onResume already fetched during this resume, or when the fragment has no
        // view.
        if (refreshedDeviceListOnResume || !isAdded || view == null) {
            return
        }
        // Also skips unless the view lifecycle is RESUMED, and in batch or penetrate mode,
        // matching onResume's rules.
        if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED
            || mBinding.clBatchHeader.visibility == View.VISIBLE
            || homeViewModel.mCurrViewSlotType.value == ViewSlotType.PENETRATE
        ) {
            return
        }
        Log.i("VMOS-HomeFragment2", "refreshDeviceListAfterAppForeground")
        homeViewModel.refreshCVMGroupDataAfterAppForeground(mBinding.edSearch.text.toString())
    }

    /**
     * Controls hidden while search is open and restored afterwards. Visibility is saved by view
     * id, so each listed view needs a distinct id.
     */
    private fun homeSearchHeaderControls(): List<View> {
        return listOf(
            mBinding.ivSearch,
            mBinding.tvHomeSort,
            mBinding.tvHomeGroupControl,
            mBinding.ivHomeViewing,
            mBinding.clBatchOperate,
            mBinding.clPenetrateTitle,
            mBinding.btnPenetrateCancel
        )
    }

    /**
     * Single gate for banner dragging, scroll-driven collapse and toggling. It blocks while the
     * batch header is visible, in penetrate mode and while search is open.
     */
    private fun canDragHomeBanner(): Boolean {
        return mBinding.clBatchHeader.visibility != View.VISIBLE
            && homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE
            && !isHomeSearchExpanded
    }

    /**
     * Playback and swiping run only when every condition holds. Any failing condition stops
     * playback and disables swiping.
     */
    private fun syncHomeBannerPlayback() {
        if (!isAdded || view == null) return
        val banner = mBinding.banner
        // A layout height of 0 is the collapsed height written by transitions, so a zero-height
        // banner never plays.
        val hasLayout = banner.layoutParams.height != 0
        val shouldPlay = isHomeBannerDataReady
            && isResumed
            && banner.visibility == View.VISIBLE
            && hasLayout
            && !isHomeBannerCollapsed
            && homeBannerTransitionAnimator == null
            && homeBannerTransitionTarget == null
            && mBinding.clBatchHeader.visibility != View.VISIBLE
            && homeViewModel.mCurrViewSlotType.value != ViewSlotType.PENETRATE
        if (shouldPlay) {
            banner.setUserInputEnabled(true)
            banner.start()
        } else {
            banner.stop()
            banner.setUserInputEnabled(false)
        }
    }

    private fun initHomeBannerDragGestures() {
        // The threshold is the larger of the system touch slop and 6 dp; at density 3 that is
        // max(slop, 18 px).
        val dragThreshold = maxOf(
            ViewConfiguration.get(requireContext()).scaledTouchSlop,
            SizeUtils.dp2px(6f)
        )
        var downY = 0f
        var lastY = 0f
        var gestureDirection = 0
        var dragStarted = false
        var dragCancelled = false
        // Shared by every header view listed below. Gesture state lives in the captured locals, so
        // only one header gesture is tracked at a time.
        val touchListener = View.OnTouchListener { _, event ->
            if (!canDragHomeBanner()) {
                return@OnTouchListener false
            }
            when (event.action) {
                // DOWN is never consumed, so the header views still receive taps through their own
                // click listeners.
                MotionEvent.ACTION_DOWN -> {
                    downY = event.rawY
                    lastY = downY
                    dragStarted = false
                    dragCancelled = false
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    // After the finger reverses, the rest of the gesture passes through.
                    if (dragCancelled) return@OnTouchListener false
                    val totalDy = event.rawY - downY
                    // The first move past the threshold fixes a direction: up (negative dy)
                    // collapses, down expands. Example: threshold 24 px, finger from 500 to 470
                    // gives −30, so the banner collapses.
                    if (!dragStarted && abs(totalDy) > dragThreshold) {
                        gestureDirection = if (totalDy < 0f) -1 else 1
                        dragStarted = true
                        if (gestureDirection == -1) {
                            toggleHomeBanner(true)
                        }
                        else {
                            toggleHomeBanner(false)
                        }
                        // Consuming the move and the later release keeps the touched view's own
                        // click from running after a drag.
                        true
                    } else {
                        // Movement against the fixed direction cancels the gesture. With direction
                        // −1, a finger moving down (+dy) makes the product negative.
                        if (dragStarted && gestureDirection * (event.rawY - lastY) < 0f) {
                            dragCancelled = true
                            return@OnTouchListener false
                        }
                        lastY = event.rawY
                        dragStarted
                    }
                }

                // After a drag has started, the release is consumed; a tap's release is not.
                MotionEvent.ACTION_UP -> {
                    if (dragStarted) {
                        homeBannerTransitionTarget?.let { toggleHomeBanner(it) }
                        true
                    } else {
                        dragCancelled
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A system cancel is consumed only for a drag still going in its fixed
                    // direction.
                    val shouldConsume = dragStarted && !dragCancelled
                    if (shouldConsume) homeBannerTransitionTarget?.let { toggleHomeBanner(it) }
                    shouldConsume
                }

                else -> false
            }
        }
        // Making the container clickable lets it keep the move events that follow its unconsumed
        // ACTION_DOWN, because onTouchEvent then claims the gesture.
        mBinding.clHeader.isClickable = true
        listOf(
            mBinding.clHeader,
            mBinding.ivHomeTitleIcon,
            mBinding.tvHomeGroupTitle,
            mBinding.tvHomeDeviceCount,
            mBinding.ivSearch,
            mBinding.tvHomeSort,
            mBinding.tvHomeGroupControl,
            mBinding.ivHomeViewing,
            mBinding.clBatchOperate,
        ).forEach { it.setOnTouchListener(touchListener) }

        // Per-gesture state for the swipe-up collapse, shared by the three list surfaces below.
        var listDownY = 0f
        var listCollapseHandled = false

        // Collapses the banner once the list is swiped up past the drag threshold.
        fun handleListBannerHide(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    listDownY = event.rawY
                    listCollapseHandled = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Fires at most once per gesture, and only while the banner is expanded and
                    // gestures are allowed.
                    if (listCollapseHandled || isHomeBannerCollapsed || !canDragHomeBanner()) return
                    // Example: down at 800, now at 770, threshold 24 gives 30 > 24, so the banner
                    // collapses.
                    if (listDownY - event.rawY > dragThreshold) {
                        listCollapseHandled = true
                        toggleHomeBanner(true)
                    }
                }
            }
        }

        // The intercept only watches; returning false leaves scrolling and clicks to the list.
        mBinding.rvHome.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
                handleListBannerHide(event)
                return false
            }
        })
        // The refresh layout and the empty state feed the same handler, so the banner also
        // collapses from short lists and the empty screen. Both return false so their normal touch
        // handling continues.
        mBinding.refreshCvm.setOnTouchListener { _, event ->
            handleListBannerHide(event)
            false
        }
        mBinding.clHomeEmptyState.setOnTouchListener { _, event ->
            handleListBannerHide(event)
            false
        }
    }



    // Stops any running banner transition so the user can drag the header directly.
    private fun cancelBannerTransitionForDrag() {
        // The field is cleared before cancel(). cancel() invokes onAnimationEnd, whose identity
        // check then fails, so the cancelled transition does not commit its collapse state.
        val previousAnimator = homeBannerTransitionAnimator
        homeBannerTransitionAnimator = null
        previousAnimator?.cancel()
        homeBannerTransitionTarget = null
        mBinding.banner.stop()
        mBinding.banner.setUserInputEnabled(false)
    }

    /**
     * Writes a height taken from a drag. The banner is forced visible at full alpha and the
     * collapsed divider hidden, then the header follows the height.
     */
    private fun applyHeaderDragHeight(height: Int) {
        val banner = mBinding.banner
        banner.visibility = View.VISIBLE
        banner.alpha = 1f
        mBinding.bannerCollapsedDivider.visibility = View.GONE
        banner.layoutParams = banner.layoutParams.apply {
            this.height = height
        }
        applyStaticHomeHeaderPosition(height)
        mBinding.rvHome.invalidateItemDecorations()
        mBinding.rvHome.requestLayout()
    }

    // Resizes the banner while the header is dragged and snaps it open or closed on release.
    private fun handleBannerDragTouch(
        isDragging: Ref.BooleanRef,
        downY: Ref.FloatRef,
        dragStarted: Ref.BooleanRef,
        touchSlop: Int,
        dragStartY: Ref.FloatRef,
        dragStartHeight: Ref.IntRef,
        view: View,
        event: MotionEvent
    ): Boolean {
        // The gate is checked on every event, so entering batch mode or search mid-drag stops
        // handling.
        if (!canDragHomeBanner()) return false
        val wasDragging = isDragging.element
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY.element = event.rawY
                isDragging.element = false
                dragStarted.element = false
                // DOWN returns whether a drag was still flagged; normally that is false, so the
                // tap goes through.
                return wasDragging
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging starts once movement reaches touchSlop. Any running transition is
                // cancelled, and the pressed state is cleared so the view does not act as clicked.
                if (!isDragging.element && abs(event.rawY - downY.element) >= touchSlop) {
                    isDragging.element = true
                    cancelBannerTransitionForDrag()
                    view.isPressed = false
                }
                // Resizing waits for an idle banner pager, so a horizontal page swipe and a header
                // drag do not mix. The start point is captured on the first resizing move.
                if (isDragging.element && mBinding.banner.viewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    if (!dragStarted.element) {
                        dragStartY.element = event.rawY
                        // A hidden banner counts as height 0, so dragging down from collapsed
                        // grows the banner from nothing.
                        dragStartHeight.element =
                            if (mBinding.banner.visibility == View.VISIBLE) mBinding.banner.height else 0
                        dragStarted.element = true
                    }
                    val expandedHeight = expandedHomeBannerHeight()
                    // The height follows the finger from the start point. Example: start 0, finger
                    // 200 px down, expanded 432 gives 200; 600 px down clamps to 432.
                    applyHeaderDragHeight(
                        (dragStartHeight.element + event.rawY - dragStartY.element).roundToInt()
                            .coerceIn(0, expandedHeight)
                    )
                }
                return isDragging.element
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = isDragging.element
                if (isDragging.element) {
                    view.isPressed = false
                    val expandedHeight = expandedHomeBannerHeight()
                    val currentHeight = if (mBinding.banner.visibility == View.VISIBLE) {
                        mBinding.banner.height.coerceIn(0, expandedHeight)
                    } else {
                        0
                    }
                    // Snaps by the halfway rule. With expanded 432, a release at 200 is below 216
                    // and collapses, while 250 expands. force lets it animate even when the
                    // committed state already matches.
                    toggleHomeBanner(currentHeight < expandedHeight / 2, true)
                }
                isDragging.element = false
                dragStarted.element = false
                return handled
            }
            else -> return wasDragging
        }
    }

    // Collapses the banner once the list is swiped up further than the touch slop.
    private fun handleListBannerHide(
        downY: Ref.FloatRef,
        hideTriggered: Ref.BooleanRef,
        touchSlop: Int,
        event: MotionEvent
    ) {
        // Overload with caller-owned Ref state. Unlike the local version inside
        // initHomeBannerDragGestures, it also resets its trigger on UP and CANCEL.
        if (!canDragHomeBanner()) return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY.element = event.rawY
                hideTriggered.element = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Needs upward movement of at least touchSlop. Example: slop 24, rawY from 800 to
                // 776 gives −24 ≤ −24, which triggers.
                if (!hideTriggered.element && event.rawY - downY.element <= -touchSlop) {
                    // Checks the pending target first, so a running expand is reversed but a
                    // running collapse is not restarted. The trigger is recorded either way.
                    if (!(homeBannerTransitionTarget ?: isHomeBannerCollapsed)) {
                        toggleHomeBanner(true)
                    }
                    hideTriggered.element = true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                hideTriggered.element = false
            }
        }
    }

    /**
     * Runs the hide check and lets the event continue by returning false. The event is asserted
     * non-null before use.
     */
    private fun passListTouchForBannerHide(
        downY: Ref.FloatRef,
        hideTriggered: Ref.BooleanRef,
        touchSlop: Int,
        event: MotionEvent?
    ): Boolean {
        handleListBannerHide(downY, hideTriggered, touchSlop, event!!)
        return false
    }

    /**
     * Same check, but reports the event as consumed by returning true.
     */
    private fun consumeListTouchForBannerHide(
        downY: Ref.FloatRef,
        hideTriggered: Ref.BooleanRef,
        touchSlop: Int,
        event: MotionEvent?
    ): Boolean {
        handleListBannerHide(downY, hideTriggered, touchSlop, event!!)
        return true
    }

    /**
     * By default it flips the committed state. While the pager is scrolling it defers; otherwise
     * it animates.
     */
    private fun toggleHomeBanner(collapse: Boolean = !isHomeBannerCollapsed, force: Boolean = false) {
        if (!canDragHomeBanner()) return
        // No-op when the same target is already pending, or, without force, when nothing is
        // pending and the banner already has that state. force lets a drag release re-snap a
        // partly dragged banner.
        if (homeBannerTransitionTarget == collapse || (!force && homeBannerTransitionTarget == null && collapse == isHomeBannerCollapsed)) return

        mBinding.banner.stop()
        mBinding.banner.setUserInputEnabled(false)
        // With the pager mid-swipe and no animation running, the change is deferred. The target is
        // stored and a one-shot callback calls again with force once the pager is idle. Any
        // earlier deferred callback is unregistered so only one waits.
        if (
            homeBannerTransitionAnimator == null &&
            mBinding.banner.viewPager2.scrollState != androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE
        ) {
            homeBannerTransitionTarget = collapse
            homeBannerPageIdleCallback?.let { mBinding.banner.viewPager2.unregisterOnPageChangeCallback(it) }
            val banner = mBinding.banner
            // Retries the pending transition once the pager has settled.
            val callback = object : ViewPager2.OnPageChangeCallback() {
                // Non-idle states are ignored. The callback unregisters itself on the first idle
                // state and clears the field only if it is still the current callback.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state != ViewPager2.SCROLL_STATE_IDLE) return
                    banner.viewPager2.unregisterOnPageChangeCallback(this)
                    if (homeBannerPageIdleCallback === this) {
                        homeBannerPageIdleCallback = null
                    }
                    // A target cleared in the meantime, for example by a drag, cancels the retry.
                    // The target is cleared before the call so the pending-target check does not
                    // reject the retry.
                    val target = homeBannerTransitionTarget ?: return
                    homeBannerTransitionTarget = null
                    toggleHomeBanner(target, true)
                }
            }
            homeBannerPageIdleCallback = callback
            banner.viewPager2.registerOnPageChangeCallback(callback)
            return
        }
        // Clearing the field before cancel() makes the old animator's end handler fail its
        // identity check, so only the new animation commits state.
        val previousAnimator = homeBannerTransitionAnimator
        homeBannerTransitionAnimator = null
        previousAnimator?.cancel()
        homeBannerTransitionTarget = collapse
        // The toggle's background, width and arrow switch at the start, so the button already
        // shows the target state while the banner animates.
        mBinding.ivBannerToggle.setBackgroundResource(
            if (collapse) R.drawable.bg_home_banner_toggle else R.drawable.bg_home_banner_toggle_expanded
        )
        mBinding.ivBannerToggle.layoutParams = mBinding.ivBannerToggle.layoutParams.apply {
            width = resources.getDimensionPixelSize(R.dimen.home_banner_toggle_width)
        }
        mBinding.ivBannerToggle.setImageResource(
            if (collapse) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up
        )

        val expandedHeight = expandedHomeBannerHeight()
        // Starts from the current real height, clamped to the expanded height, so a reversal
        // mid-animation continues smoothly. A hidden banner starts from 0.
        val startHeight = if (mBinding.banner.visibility == View.VISIBLE) {
            mBinding.banner.height.coerceIn(0, expandedHeight)
        } else {
            0
        }
        val endHeight = if (collapse) 0 else expandedHeight
        // Both directions make the banner visible for the animation; a collapse hides it only at
        // the end.
        if (!collapse) {
            mBinding.banner.visibility = View.VISIBLE
            mBinding.banner.alpha = 1f
            mBinding.bannerCollapsedDivider.visibility = View.GONE
        } else {
            mBinding.banner.visibility = View.VISIBLE
            mBinding.banner.alpha = 1f
        }
        // Each frame writes the banner height, moves the header to match and relayouts the list so
        // its decorations follow. It runs for 240 ms with deceleration.
        ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = 240L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                val height = animator.animatedValue as Int
                mBinding.banner.layoutParams = mBinding.banner.layoutParams.apply {
                    this.height = height
                }
                applyStaticHomeHeaderPosition(height)
                mBinding.rvHome.invalidateItemDecorations()
                mBinding.rvHome.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Ignores end callbacks from animators that were replaced, or detached before
                    // being cancelled.
                    if (homeBannerTransitionAnimator !== this@apply) return
                    homeBannerTransitionAnimator = null
                    homeBannerTransitionTarget = null
                    // Commits the state and writes the exact final height: 0, or the expanded
                    // height as it is now, which may have changed during the animation. It then
                    // sets the banner and divider visibility.
                    isHomeBannerCollapsed = collapse
                    val finalHeight = if (collapse) 0 else expandedHomeBannerHeight()
                    mBinding.banner.layoutParams = mBinding.banner.layoutParams.apply {
                        height = finalHeight
                    }
                    if (collapse) {
                        mBinding.banner.visibility = View.GONE
                        mBinding.bannerCollapsedDivider.visibility = View.VISIBLE
                    } else {
                        mBinding.banner.visibility = View.VISIBLE
                        mBinding.bannerCollapsedDivider.visibility = View.GONE
                    }
                    applyStaticHomeHeaderPosition()
                    mBinding.rvHome.invalidateItemDecorations()
                    mBinding.rvHome.requestLayout()
                    mBinding.banner.viewPager2.requestLayout()
                    mBinding.banner.viewPager2.invalidate()
                    // Playback restarts only if the final state is expanded and all other playback
                    // conditions hold.
                    syncHomeBannerPlayback()
                }
            })
            homeBannerTransitionAnimator = this
            start()
        }
    }

    private fun expandHomeSearch() {
        // Ignored while the box is open or still collapsing.
        if (isHomeSearchExpanded || isHomeSearchCollapsing) return
        isHomeSearchExpanded = true
        val controls = homeSearchHeaderControls()
        // Every control's visibility is saved before hiding, including hidden ones, so collapse
        // restores each control to its own earlier state.
        homeSearchPreviousVisibility.clear()
        controls.forEach { view ->
            homeSearchPreviousVisibility[view.id] = view.visibility
            // Only visible controls fade out and lift by 3 dp. They then become INVISIBLE, which
            // keeps their space; the others are left as they are.
            if (view.visibility == View.VISIBLE) {
                view.animate()
                    .alpha(0f)
                    .translationY(-SizeUtils.dp2px(3f).toFloat())
                    .setDuration(150L)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction { view.visibility = View.INVISIBLE }
                    .start()
            }
        }
        val container = mBinding.clSearch
        container.animate().cancel()
        // The search box starts transparent and almost flat, with scaleX 0.08.
        container.alpha = 0f
        container.scaleX = 0.08f
        container.visibility = View.VISIBLE
        // Posted because the pivot needs laid-out positions. pivotX is the search icon's centre
        // relative to the container, so the box grows out of the icon.
        container.post {
            container.pivotX = mBinding.ivSearch.x + mBinding.ivSearch.width / 2f - container.x
            container.pivotY = container.height / 2f
            container.animate()
                .alpha(1f)
                .scaleX(1f)
                .setDuration(320L)
                .setInterpolator(DecelerateInterpolator(1.7f))
                .withEndAction {
                    // After the grow animation, the field takes focus, the caret moves to the end
                    // of the text and the keyboard opens.
                    mBinding.edSearch.requestFocus()
                    mBinding.edSearch.setSelection(mBinding.edSearch.text?.length ?: 0)
                    KeyboardUtils.showSoftInput(mBinding.edSearch)
                }
                .start()
        }
    }

    private fun collapseHomeSearch() {
        // Only an open box that is not already collapsing can collapse.
        if (!isHomeSearchExpanded || isHomeSearchCollapsing) return
        // The flag is set before anything else, so overlapping calls return early.
        isHomeSearchCollapsing = true
        mBinding.edSearch.clearFocus()
        KeyboardUtils.hideSoftInput(mBinding.edSearch)
        updateHomeSearchIndicator()
        homeSearchHeaderControls().forEach { view ->
            view.animate().cancel()
            // A control missing from the saved map becomes GONE.
            val previousVisibility = homeSearchPreviousVisibility[view.id] ?: View.GONE
            // Controls that were visible fade back in from 3 dp below after an 80 ms delay. The
            // others take their saved visibility directly.
            if (previousVisibility == View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.alpha = 0f
                view.translationY = SizeUtils.dp2px(3f).toFloat()
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(80L)
                    .setDuration(240L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            } else {
                view.visibility = previousVisibility
            }
        }
        val container = mBinding.clSearch
        // Shrinks the box toward the pivot set on expand, then hides it and resets scaleX to 1.
        container.animate()
            .alpha(0f)
            .scaleX(0.08f)
            .setDuration(240L)
            .setInterpolator(DecelerateInterpolator(1.7f))
            .withEndAction {
                container.visibility = View.GONE
                container.scaleX = 1f
                // Both flags are cleared only when the animation ends, so a new expand stays
                // blocked for the full 240 ms.
                isHomeSearchExpanded = false
                isHomeSearchCollapsing = false
                homeSearchPreviousVisibility.clear()
            }
            .start()
    }

    /**
     * The icon is tinted primary while a keyword is set and black when the text is empty, so a
     * closed box still shows that the list is filtered.
     */
    private fun updateHomeSearchIndicator() {
        val active = !mBinding.edSearch.text.isNullOrEmpty()
        val color = if (active) R.color.primary else R.color.black
        mBinding.ivSearch.imageTintList = ColorStateList.valueOf(ResUtil.getColor(color))
    }




    private fun showDetailMenu(cloudVM: CloudVM) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Refreshes the device's operation state first. A null result aborts silently, and a
            // stale list-v2 device gets a syncing toast instead of a menu.
            val checkedVm = homeViewModel.refreshDeviceListV2OperationState(cloudVM) ?: return@launch
            if (checkedVm.deviceListV2 && checkedVm.stale) {
                ToastUtils.showShort(R.string.device_list_v2_status_syncing)
                return@launch
            }
            // The refreshed copy replaces mCurShowCVM, so later menu actions use current data.
            homeViewModel.mCurShowCVM.value = checkedVm
            showDetailMenuResolved(checkedVm)
        }
    }

    private fun showDetailMenuResolved(mCurShowCVM: CloudVM) {
        // Status 114 skips the usability check. Any other unusable device shows its status
        // copywriting, or a fallback text when there is none.
        if (mCurShowCVM.cvmStatus != 114 && !mCurShowCVM.isCanUse()) {
            ToastUtils.showLong(mCurShowCVM.getStatusConfig()?.copywriting ?: "设备被封禁，不可使用")
            return
        }

        // An empty signExpirationTime picks the hourly sheet, otherwise the monthly sheet. Both
        // enter the device on confirm.
        if (mCurShowCVM.signExpirationTime.isNullOrEmpty()) {
            HourlyBottomDialog {
                enterVM(mCurShowCVM)
            }.show(childFragmentManager, "HomeBottomDialog")
        } else {
            MonthlyBottomDialog {
                enterVM(mCurShowCVM)
            }.show(childFragmentManager, "MonthlyBottomDialog")
        }
    }

    /**
     * enable true replaces the list with the group's usable devices; false restores the normal
     * grid. cvmGroup is read only when enabling.
     */
    fun togglePenetrateMode(enable: Boolean, cvmGroup: CVMGroup? = null) {
        if (enable) {
            // Keeps devices that can stream, are monthly and are not expired, plus every
            // non-monthly device whether or not it can stream, because && binds tighter than ||. A
            // null group gives an empty list.
            val allVm = cvmGroup?.currUserPads?.filter {
                it.canRenderStream() && it.isPayMonthly()
                        && !ExpiredTimerUtils.isExpired(it.authorizedExpirationTimeTamp) || !it.isPayMonthly()
            }
            // The adapter and the number selector are each given their own toMutableList() list of
            // the kept devices.
            mHomeCVMAdapter.setData(allVm?.toMutableList() ?: mutableListOf())
            updateNoDeviceEmptyState()
            // Numbers the kept devices from 1 for the selector and clears their selection.
            allVm?.forEachIndexed { index, cloudVM ->
                cloudVM.index = index + 1
                cloudVM.isSelected = false
            }
            mPenetrateNumberAdapter?.setNewInstance(allVm?.toMutableList())
            val currCloudVM = homeViewModel.mCurShowCVM.value
            // If the current device is among them, its number is marked and scrolled to. Otherwise
            // the first device becomes current, or null when none are left.
            if (currCloudVM != null && allVm?.contains(currCloudVM) == true) {
                mPenetrateNumberAdapter?.data?.find { it.equipmentId == currCloudVM.equipmentId }?.isSelected = true
                val targetIndex =
                    mPenetrateNumberAdapter?.data?.indexOfFirst { it.equipmentId == currCloudVM.equipmentId }
                        ?: 0
                mBinding.rvPenetrateNumber.scrollToPosition(targetIndex)
                homeViewModel.mCurShowCVM.value = currCloudVM
            } else {
                homeViewModel.mCurShowCVM.value = allVm?.firstOrNull()
            }
        } else {
            // Every bound penetrate holder is deactivated before the list is replaced.
            for (i in mAdapterData.indices) {
                when (val holder = mBinding.rvHome.findViewHolderForAdapterPosition(i)) {
                    is PenetrateVH -> holder.deactivate()
                }
            }
            // Tells the host, through the event bus, to show the bottom tab bar again.
            val eventMessage = EventMessage().apply {
                action = "toggle_home_bottom_tab_visibility"
                putExtra("toggle_home_bottom_show_tab_extra", true)
            }
            GlobalEventBus.getInstance().publisher.post(eventMessage)
            mBinding.clPenetrateTitle.gone()
            mBinding.tvHomeGroupTitle.visible()
            mBinding.ivHomeViewing.visible()
            mBinding.clPenetrateBottom.gone()
            mBinding.btnPenetrateCancel.gone()
            // Leaving penetrate always lands on the NINE slot type, whatever type was shown
            // before.
            homeViewModel.mCurrViewSlotType.value = HomeCVMAdapter.ViewSlotType.NINE
            homeViewModel.selectedCVMGroup.value?.clearAllSelected()
            mHomeCVMAdapter.viewSlotType = homeViewModel.mCurrViewSlotType.value!!
            // Restores the view model's current list. refreshGroupUI then rebuilds it from the
            // selected group with the ADD slot.
            mHomeCVMAdapter.setData(homeViewModel.mCurrCVMList.toMutableList())
            refreshViewSlotUI()
            updateNoDeviceEmptyState()
            refreshGroupUI(homeViewModel.selectedCVMGroup.value)

            // Set the current search text again on the restored list
            val searchText = mBinding.edSearch.text.toString()
            // Setting the same text runs afterTextChanged, which reapplies the filter to the
            // rebuilt list.
            if (searchText.isNotEmpty()) {
                mBinding.edSearch.setText(searchText)
                mBinding.edSearch.setSelection(searchText.length)
            }
        }
    }

    /** Batch management: currently selected period tab. */

    private fun switchTabbedCVMList(isPayMonthly: Boolean) {
        // Records the tab and forces a full rebuild of the batch list.
        batchMonthly = isPayMonthly
        refreshBatchExpiry(force = true)
    }

    /**
     * Snapshot of what the batch projection reads, in constructor order: id, monthly flag,
     * authorized expiry time, the !isKyyPod && !isAuthorized flag, and current selection.
     */
    private fun batchExpiryDevice(
        vm: CloudVM,
    ): BatchExpiryDevice = BatchExpiryDevice(
        vm.equipmentId,
        vm.isPayMonthly(),
        vm.authorizedExpirationTimeTamp,
        !vm.isKyyPod && !vm.isAuthorized,
        vm.isSelected,
    )

    /** Apply current batch selection state and tab visibility to the home list. */
    private fun refreshBatchExpiry(
        now: Long? = ExpiredTimerUtils.currentTimeMillis(),
        force: Boolean = false,
    ) {
        // No effect outside batch mode.
        if (!mHomeCVMAdapter.batchOperateMode) return

        val devices = homeViewModel.mCurrCVMList
        // The projection decides, for the active tab at time now, which devices show, which stay
        // selected and whether the tabs appear.
        val projection = projectBatchExpiry(
            devices.map(::batchExpiryDevice),
            batchMonthly,
            now,
        )

        (devices + mAdapterData.filterIsInstance<CloudVM>()).forEach {
            // Any device the projection does not keep selected is deselected, in both the view
            // model's list and the adapter's list.
            if (it.equipmentId !in projection.selectedIds) it.isSelected = false
        }

        val devicesById = devices.associateBy { it.equipmentId }
        val visible = projection.visibleIds.mapNotNull { id ->
            devicesById[id]
        }
        // Rebuilds when forced, or when the visible ids differ in content or order from the
        // adapter. Otherwise only the labels update and the scroll position is kept.
        if (force || mAdapterData.filterIsInstance<CloudVM>().map { it.equipmentId } != projection.visibleIds) {
            mHomeCVMAdapter.setData(visible.toMutableList())
            if (force) requestVisibleDeviceListV2Screenshots()
        }

        val canSwitchTabs = projection.showTabs
        mBinding.tabLayout.visibleOrGone(canSwitchTabs)
        // Keeps the tab bar in step with batchMonthly: index 0 for monthly, 1 for the other tab.
        val expectedTabPosition = if (batchMonthly) 0 else 1
        if (mBinding.tabLayout.selectedTabPosition != expectedTabPosition) {
            mBinding.tabLayout.getTabAt(expectedTabPosition)?.select()
        }
        // Example: 4 visible and 4 selected shows the unselect-all label; with 0 visible the label
        // is always select-all.
        val selectedCount = visible.count { it.isSelected }
        mBinding.tvSelectVmCount.text =
            ResUtil.getString(R.string.home_selected_vm_count, selectedCount.toString())
        mBinding.btnBatchAll.setText(
            if (visible.isNotEmpty() && selectedCount == visible.size) {
                R.string.commons_unselect_all
            } else {
                R.string.commons_select_all
            },
        )
    }






    internal fun currentBatchSelection(capturedIds: Set<Int>? = null): List<CloudVM> {
        // Returns an empty list when the view is gone, the fragment is not added or batch mode is
        // off.
        if (view == null || !isAdded || !mHomeCVMAdapter.batchOperateMode) {
            return emptyList()
        }
        val now = ExpiredTimerUtils.currentTimeMillis()
        // Re-projects first, so devices that have just expired are dropped before targets are
        // picked.
        refreshBatchExpiry(now)
        val cvmList = mAdapterData.filterIsInstance<CloudVM>()
        // 未传入已选设备时，以当前列表中的全部设备为候选
        val candidateIds = capturedIds ?: cvmList.map { it.equipmentId }.toSet()
        // capturedIds lets a caller keep a selection seen earlier. The result keeps adapter order.
        val targetIds = currentBatchTargetIds(candidateIds, cvmList.map { batchExpiryDevice(it) }, now)
        return cvmList.filter { targetIds.contains(it.equipmentId) }
    }

    fun toggleBatchOperateMode(enable: Boolean) {
        // Back press is claimed exactly while batch mode is on, and drag reordering is off during
        // it.
        shouldHandleBackPressed = enable
        mHomeCVMAdapter.draggableModule.isDragEnabled = !enable
        if (enable) {
            // 进入批量操作模式时重置所有设备的选中状态
            homeViewModel.mCurrCVMList.forEach {
                it.isSelected = false
            }
        }
        // The adapter switches mode before the headers change; the exit branch switches it again
        // after clearing selections.
        mHomeCVMAdapter.toggleBatchOperateMode(enable)
        mBinding.refreshCvm.setEnableRefresh(!enable)

        if (enable) {
            // 进入批量操作模式时stop banner
            mBinding.banner.stop()
            mBinding.banner.setUserInputEnabled(false)

            // Entering collapses the app bar, hides the header, banner, toggle and divider, and
            // then pins the batch header below the status bar.
            mBinding.appbar.setExpanded(false, true)
            mBinding.clHeader.isGone = true
            mBinding.banner.isGone = true
            mBinding.ivBannerToggle.isGone = true
            mBinding.bannerCollapsedDivider.isGone = true
            applyBatchHeaderPosition()
            mBinding.clBatchHeader.isVisible = true
            mBinding.clBatchNext.isVisible = true
            mBinding.refreshCvm.setEnableRefresh(false)
            mBinding.tvSelectVmCount.text =
                ResUtil.getString(R.string.home_selected_vm_count, "0")
            mBinding.btnBatchAll.text = ResUtil.getString(com.galtator.R.string.commons_select_all)
            // initialBatchMonthly picks the starting tab from the device snapshots, and
            // switchTabbedCVMList builds the filtered list for it.
            switchTabbedCVMList(initialBatchMonthly(homeViewModel.mCurrCVMList.map {
                batchExpiryDevice(it)
            }, ExpiredTimerUtils.currentTimeMillis()))
        } else {
            mBinding.clHeader.isVisible = true
            // On exit the banner returns only if it was expanded; the toggle stays hidden either
            // way.
            mBinding.banner.isVisible = !isHomeBannerCollapsed
            mBinding.ivBannerToggle.isGone = true
            mBinding.bannerCollapsedDivider.isVisible = isHomeBannerCollapsed
            //退出批量操作模式时，强制偏移区域高度
            applyStaticHomeHeaderPosition()

            mBinding.clBatchHeader.isGone = true
            mBinding.clBatchNext.isGone = true

            homeViewModel.mCurrCVMList.forEach {
                it.isSelected = false
            }
            mHomeCVMAdapter.toggleBatchOperateMode(enable = false)
            // Reassigning the same group re-dispatches it to observers, since setValue always
            // notifies, and that rebuilds the normal list.
            homeViewModel.selectedCVMGroup.value = homeViewModel.selectedCVMGroup.value
        }

        // 显隐更新后，在下一帧同步 banner 的播放状态
        mBinding.banner.post {
            if (isAdded && view != null) {
                syncHomeBannerPlayback()
            }
        }
        // Bottom tabs are hidden while batch mode is on and shown again when it ends.
        val eventMessage = EventMessage()
        eventMessage.setAction("toggle_home_bottom_tab_visibility")
        eventMessage.putExtra("toggle_home_bottom_show_tab_extra", !enable)
        GlobalEventBus.getInstance().getPublisher()
            .post(eventMessage)
    }

    /**
     * Normal mode rebuilds the list from the group; batch mode only re-projects the batch list.
     */
    internal fun refreshGroupUI(cvmGroup: CVMGroup?) {
        // 批量模式下，分组刷新只负责更新批量结果区内容
        if (mHomeCVMAdapter.batchOperateMode) {
            refreshBatchExpiry()
            return
        }
        // 更新分组标题
        mBinding.tvHomeGroupTitle.text = cvmGroup?.groupName
        // A null group or pad list gives an empty list, so only the ADD slot shows.
        var cvmList: MutableList<Any> = cvmGroup?.currUserPads?.toMutableList<Any>() ?: ArrayList()

        // 更新设备数量显示
        mBinding.tvHomeDeviceCount.text = "${cvmList.size}台"

        // 根据配置过滤开机中的设备
        if (VMOSMMKV.config().getBoolean("only_show_boot_pod", false)) {
            // The count above is taken before this filter, so it includes every device even when
            // only status-1 devices are listed.
            cvmList = cvmList.filter { it is CloudVM && it.status == 1 }.toMutableList()
        }

        // 更新适配器数据
        cvmList.add(HomeCVMAdapter.ViewSlotType.ADD)

        // The ADD slot is always last, and the slot type is set on the adapter before its data.
        mHomeCVMAdapter.viewSlotType = homeViewModel.mCurrViewSlotType.value!!
        mHomeCVMAdapter.setData(cvmList)
        updateNoDeviceEmptyState()
    }

    private fun updateNoDeviceEmptyState() {
        // Looks up the group with id −4. The empty state shows only when that group exists and its
        // groupPadCount is exactly 0; a missing group keeps the list visible.
        val allGroup =
            homeViewModel.mGroupList.value?.firstOrNull { it.groupId == -4 }
        val shouldShowEmpty =
            allGroup?.groupPadCount == 0
        if (shouldShowEmpty) {
            mBinding.clHomeContent.setBackgroundColor(ResUtil.getColor(R.color.white))
            mBinding.clRv.setBackgroundColor(ResUtil.getColor(R.color.white))
            mBinding.refreshCvm.gone()
            mBinding.clHomeEmptyState.visible()
        } else {
            mBinding.clHomeContent.setBackgroundResource(R.drawable.bg_home_header_gradient)
            mBinding.clRv.setBackgroundColor(ResUtil.getColor(R.color.b4_color))
            mBinding.clHomeEmptyState.gone()
            mBinding.refreshCvm.visible()
        }
        // 切换空状态后重新对齐顶部头部位置
        applyStaticHomeHeaderPosition()
    }

    /**
     * animatedBannerHeight overrides the computed banner height during drags and animations.
     */
    private fun applyStaticHomeHeaderPosition(animatedBannerHeight: Int? = null) {
        val isPenetrate = homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE
        val shouldHideBanner = !mBinding.banner.isVisible
        val banerOverlap = resources.getDimensionPixelSize(R.dimen.home_banner_overlap)
        // Without an override, the header sits under an expanded, visible banner outside penetrate
        // mode; otherwise it uses height 0.
        val headerTop = animatedBannerHeight ?: if (!shouldHideBanner && !isHomeBannerCollapsed && !isPenetrate) {
            expandedHomeBannerHeight()
        } else {
            0
        }
        mBinding.clHeader.updateLayoutParams<ConstraintLayout.LayoutParams> {
            val statusBarTopMargin = homeStatusBarInset
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            // The header overlaps the banner's bottom by home_banner_overlap and never rises above
            // the status bar. Example: banner 432, overlap 30, inset 80 gives max(80, 402) = 402;
            // collapsed gives max(80, −30) = 80.
            topMargin = maxOf(statusBarTopMargin, headerTop - banerOverlap)
        }
    }


    private fun expandedHomeBannerHeight(): Int {
        val headerTopOffset = resources.getDimensionPixelSize(R.dimen.home_banner_overlap)
        val safeExpandedHeight = homeStatusBarInset + headerTopOffset
        val imageHeight = homeBannerDynamicHeight.takeIf { it > 0 }
            ?: resources.getDimensionPixelSize(R.dimen.home_banner_height)
        // Never shorter than the status inset plus the overlap, so a header placed at height −
        // overlap stays below the status bar. Example: image 432, inset 80, overlap 30 gives
        // max(432, 110) = 432.
        return maxOf(imageHeight, safeExpandedHeight)
    }

    private fun onHomeBannerImageSizeReady(position: Int, width: Int, height: Int) {
        // Sizes of 0 or less are ignored.
        if (width <= 0 || height <= 0) {
            return
        }

        // Every size is cached, but only the current page's size is applied. It is applied on the
        // next frame and only when the pager is idle, so the banner does not jump mid-swipe.
        homeBannerImageSizes[position] = width to height
        if (position == homeBannerCurrentPosition && isAdded && view != null) {
            mBinding.banner.post {
                if (isAdded && view != null && mBinding.banner.viewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    applyCurrentHomeBannerImageHeight()
                }
            }
        }
    }

    /**
     * Nothing happens until the current page's size is known and some width has been measured.
     */
    internal fun applyCurrentHomeBannerImageHeight() {
        val imageSize = homeBannerImageSizes[homeBannerCurrentPosition] ?: return
        val width = mBinding.banner.width.takeIf { it > 0 }
            ?: mBinding.clHomeContent.width.takeIf { it > 0 }
            ?: return
        // Scales the image to the banner width, using Long multiplication so large sizes do not
        // overflow Int. Example: width 1080, image 750×300 gives 1080 × 300 / 750 = 432; the
        // result is at least 1.
        val targetHeight = (width.toLong() * imageSize.second / imageSize.first)
            .toInt()
            .coerceAtLeast(1)
        if (homeBannerDynamicHeight == targetHeight) {
            return
        }

        // The new height is stored even when it cannot be applied now, so the next expand or inset
        // pass uses it.
        homeBannerDynamicHeight = targetHeight
        // A collapsed, animating or hidden banner is left alone; the animation's end handler reads
        // expandedHomeBannerHeight itself.
        if (isHomeBannerCollapsed || homeBannerTransitionAnimator != null || !mBinding.banner.isVisible) {
            return
        }

        mBinding.banner.updateLayoutParams {
            height = expandedHomeBannerHeight()
        }
        applyStaticHomeHeaderPosition()
        mBinding.rvHome.invalidateItemDecorations()
        mBinding.rvHome.requestLayout()
    }

    /**
     * Fits the empty-state artwork and its margins into the space left by the text and the button,
     * keeping the artwork's aspect ratio.
     */
    private fun applyHomeEmptyStateHeightAdaptation() {
        val parent = mBinding.clHomeEmptyState
        if (parent.width <= 0 || parent.height <= 0) {
            return
        }

        // The preferred artwork width is 0.715 of the container width, at least 1 px.
        val targetWidth = (parent.width * 0.715f)
            .roundToInt()
            .coerceAtLeast(1)
        val topMargin = resources.getDimensionPixelSize(R.dimen._26dp)
        val bottomMargin = resources.getDimensionPixelSize(R.dimen._40dp)
        val descriptionLayoutParams =
            mBinding.llHomeEmptyDescription.layoutParams as ConstraintLayout.LayoutParams
        // Height taken by the other content: welcome text, description margin and height, create
        // button, and two 8 dp gaps.
        val contentHeight = mBinding.tvHomeEmptyWelcome.measuredHeight +
            descriptionLayoutParams.topMargin +
            mBinding.llHomeEmptyDescription.measuredHeight +
            mBinding.tvHomeEmptyCreate.measuredHeight +
            (resources.getDimensionPixelSize(R.dimen._8dp) * 2)
        val maxIconHeight = (parent.height - contentHeight).coerceAtLeast(0)
        val sizeByWidth = targetWidth
        // Finds the largest width whose height plus scaled margins fits. Margins scale with w /
        // targetWidth, so the total is w × (0.87126863 + (top + bottom) / targetWidth). Example:
        // 400 px wide, 300 px free, margins 78 and 120 give targetWidth 286 and w = 300 / (0.692 +
        // 0.871) ≈ 192.
        val sizeByHeight =
            (maxIconHeight / ((topMargin + bottomMargin) / targetWidth.toFloat() + 0.87126863f))
                .roundToInt()
        // Uses the smaller size. Continuing the example: width 192, height round(192 × 0.871) =
        // 167, scale 192 / 286 ≈ 0.671, margins 52 and 81, summing to 300.
        val iconWidth = minOf(sizeByWidth, sizeByHeight).coerceAtLeast(1)
        val iconHeight = (iconWidth * 0.87126863f).roundToInt().coerceAtLeast(1)
        val scale = iconWidth.toFloat() / targetWidth
        val params =
            mBinding.ivHomeEmptyDevice.layoutParams as ConstraintLayout.LayoutParams
        val adaptedTopMargin = (topMargin * scale).roundToInt()
        val adaptedBottomMargin = (bottomMargin * scale).roundToInt()
        // Params are written only when a value changed. This call runs from a layout-change
        // listener, so skipping unchanged writes avoids a repeated layout.
        if (params.width == iconWidth &&
            params.height == iconHeight &&
            params.topMargin == adaptedTopMargin &&
            params.bottomMargin == adaptedBottomMargin
        ) {
            return
        }

        params.width = iconWidth
        params.height = iconHeight
        params.topMargin = adaptedTopMargin
        params.bottomMargin = adaptedBottomMargin
        mBinding.ivHomeEmptyDevice.layoutParams = params
    }



    // SortPopup.Callback

    inner class SortPopupCallback : SortPopup.Callback {
        /**
         * The popup's chosen sort goes straight to sortCVMListHome.
         */
        override fun onSort(sortType: SortPopup.SortType) {
            sortCVMListHome(sortType)
        }
    }

    /**
     * Reapplies everything tied to the slot type: span count, penetrate layout, bottom padding,
     * single-card viewport, drag and snapping.
     */
    private fun refreshViewSlotUI() {
        // 刷新数字显示
        viewSlotManager.getStrategy(homeViewModel.mCurrViewSlotType.value!!)?.refreshSpanCountUI(mBinding)
        updatePenetrateModeLayout(homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE)

        // Penetrate uses no bottom padding; other types reserve the bottom clearance dimension.
        val recyclerPadding = if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            0
        } else {
            resources.getDimensionPixelSize(com.galtator.R.dimen.home_content_bottom_clearance)
        }
        mBinding.rvHome.setPadding(mBinding.rvHome.paddingLeft, mBinding.rvHome.paddingTop, mBinding.rvHome.paddingRight, recyclerPadding)
        // The cached viewport is dropped and recomputed after layout, because the bottom padding
        // was just rewritten.
        singleCardViewport = null
        mBinding.rvHome.post {
            if (view == null) return@post
            updateSingleCardViewport()
        }
        // 解绑之前的Helper，避免重复绑定
        snapHelper?.let {
            it.unAttachToRecyclerView(mBinding.rvHome)
            snapHelper = null
        }
        // Drag reordering is off in SINGLE and PENETRATE and on otherwise, with this fragment
        // receiving the drag callbacks.
        if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.SINGLE || homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            mHomeCVMAdapter.draggableModule.isDragEnabled = false
        } else {
            // 首页初始化支持拖拽排序
            mHomeCVMAdapter.draggableModule.isDragEnabled = true
            mHomeCVMAdapter.draggableModule.setOnItemDragListener(this@HomeFragment)
        }
        // SINGLE and PENETRATE snap one page at a time; other types leave no helper attached.
        when (homeViewModel.mCurrViewSlotType.value) {
            HomeCVMAdapter.ViewSlotType.SINGLE -> {
                // 设置一帧一帧的滑动
                val viewPager2SnapHelper = ViewPagerSnapHelper()
                snapHelper = viewPager2SnapHelper
                viewPager2SnapHelper.attachToRecyclerView(mBinding.rvHome)
            }
            HomeCVMAdapter.ViewSlotType.PENETRATE -> {
                mBinding.appbar.setExpanded(false, true)
                val viewPager2SnapHelper = ViewPagerSnapHelper()
                snapHelper = viewPager2SnapHelper
                viewPager2SnapHelper.attachToRecyclerView(mBinding.rvHome)
            }

            else -> {
                snapHelper?.attachToRecyclerView(null)
            }
        }
    }

    /**
     * Switches the header's controls and constraints between the penetrate and normal layouts.
     */
    private fun updatePenetrateModeLayout(isPenetrate: Boolean) {
        val density = resources.displayMetrics.density
        fun scaleDp(dp: Int): Int = (dp * density).toInt()

        val tvSortLp = mBinding.tvHomeSort.layoutParams as ConstraintLayout.LayoutParams
        val searchLp = mBinding.ivSearch.layoutParams as ConstraintLayout.LayoutParams
        val clRvLp = mBinding.clRv.layoutParams as ConstraintLayout.LayoutParams
        val clHeaderLp = mBinding.clHeader.layoutParams as ConstraintLayout.LayoutParams

        if (isPenetrate) {
            // The visibilities are saved only once, so a repeated call while already in penetrate
            // does not overwrite them with the hidden state.
            if (bannerVisibilityBeforePenetrate == null) {
                bannerVisibilityBeforePenetrate = Triple(
                    mBinding.banner.visibility,
                    mBinding.ivBannerToggle.visibility,
                    mBinding.bannerCollapsedDivider.visibility
                )
            }
            mBinding.banner.stop()
            mBinding.banner.setUserInputEnabled(false)

            mBinding.banner.animate().cancel()
            mBinding.ivBannerToggle.animate().cancel()
            mBinding.banner.gone()
            mBinding.ivBannerToggle.gone()
            mBinding.bannerCollapsedDivider.gone()

            mBinding.ivHomeTitleIcon.gone()
            mBinding.tvHomeGroupTitle.gone()
            mBinding.tvHomeDeviceCount.gone()
            mBinding.ivHomeViewing.gone()
            mBinding.clBatchOperate.gone()
            mBinding.tvHomeGroupControl.gone()

            mBinding.tvHomeSort.visible()
            mBinding.ivSearch.visible()
            mBinding.clPenetrateTitle.visible()
            mBinding.btnPenetrateCancel.visible()

            // In penetrate the sort button moves to the start and search sits before the cancel
            // button. Normally sort sits before the viewing button and search before group
            // control.
            tvSortLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            tvSortLp.endToStart = ConstraintLayout.LayoutParams.UNSET
            tvSortLp.marginStart = scaleDp(14)

            tvSortLp.marginEnd = 0

            searchLp.endToStart = mBinding.btnPenetrateCancel.id
            searchLp.marginEnd = scaleDp(8)

            clRvLp.topMargin = 0

            clHeaderLp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            clHeaderLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // applyStaticHomeHeaderPosition, called at the end, sets the final header top margin
            // from the current banner state.
            clHeaderLp.topMargin = homeStatusBarInset
        } else {
            mBinding.ivHomeTitleIcon.visible()
            mBinding.tvHomeGroupTitle.visible()
            mBinding.tvHomeDeviceCount.visible()
            mBinding.ivHomeViewing.visible()
            mBinding.clBatchOperate.visible()
            mBinding.tvHomeGroupControl.visible()

            tvSortLp.startToStart = ConstraintLayout.LayoutParams.UNSET
            tvSortLp.endToStart = mBinding.ivHomeViewing.id
            tvSortLp.marginStart = 0
            tvSortLp.marginEnd = scaleDp(8)

            searchLp.endToStart = mBinding.tvHomeGroupControl.id
            searchLp.marginEnd = scaleDp(8)

            clRvLp.topMargin = 0

            clHeaderLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            clHeaderLp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            val bannerTopPadding = if (isHomeBannerCollapsed) 0 else scaleDp(85)
            clHeaderLp.topMargin = homeStatusBarInset + bannerTopPadding

            // Restores the saved visibilities once, then drops the snapshot.
            bannerVisibilityBeforePenetrate?.let {
                mBinding.banner.visibility = it.first
                mBinding.ivBannerToggle.visibility = it.second
                mBinding.bannerCollapsedDivider.visibility = it.third
            }
            bannerVisibilityBeforePenetrate = null
        }

        mBinding.tvHomeSort.layoutParams = tvSortLp
        mBinding.ivSearch.layoutParams = searchLp
        mBinding.clRv.layoutParams = clRvLp
        mBinding.clHeader.layoutParams = clHeaderLp

        applyStaticHomeHeaderPosition()

        // Playback is re-evaluated after layout: it is stopped in penetrate and may restart when
        // leaving it.
        mBinding.banner.post {
            if (!isAdded || view == null) return@post
            syncHomeBannerPlayback()
        }
    }

    /**
     * Pins the batch header to the parent top, just below the status inset.
     */
    private fun applyBatchHeaderPosition() = with(mBinding) {
        clBatchHeader.layoutParams = (clBatchHeader.layoutParams as ConstraintLayout.LayoutParams).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.topToBottom = ConstraintLayout.LayoutParams.UNSET
            it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            it.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            it.topMargin = homeStatusBarInset
        }
    }

    /**
     * Re-reads simple mode so the popup shows the stored value. The user id at opening time goes
     * to the callback, which checks it before saving.
     */
    private fun showViewingPop() {
        restoreSimpleModePreference()
        val userId = UserManager.getUserInfo()?.userId
        val onlyShowBootCVM = VMOSMMKV.config().getBoolean("only_show_boot_pod", false)
        XPopup.Builder(requireContext())
            .atView(mBinding.ivHomeViewing)
            .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
            .asCustom(ViewingPopup(requireContext(), onlyShowBootCVM, mHomeCVMAdapter.simpleModeEnabled).also {
                it.callback = ViewingPopupCallback(userId)
            })
            .show()
        Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT_POPUP())
    }

    /**
     * Simple mode is stored per user id; a null id is passed to the store as is.
     */
    private fun restoreSimpleModePreference() {
        mHomeCVMAdapter.setSimpleMode(
            HomeSimpleModeStore(requireContext()).isEnabled(UserManager.getUserInfo()?.userId))
    }


    /**
     * Opens the sort popup under the sort button, offset 20 px, with the current sort type.
     */
    private fun showSortPop() {
        XPopup.Builder(requireContext()).atView(mBinding.tvHomeSort).offsetX(20)
            .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
            .asCustom(SortPopup(requireContext(),mCurrentSortType).also {
                it.setCallback(SortPopupCallback())
            }).show()
    }




    /**
     * The stored ordinal ties the saved value to SortType's declaration order.
     */
    private fun sortCVMListHome(sortType: SortType) {
        mCurrentSortType = sortType
        homeViewModel.setCurrentSortType(sortType)
        VMOSMMKV.config().putInt("home_cvm_sort_type", sortType.ordinal)
        // Both default orders come from the server, so they trigger a forced refetch. Other orders
        // sort the selected group locally and redraw it.
        if (sortType == SortType.DEFAULT || SortType.DEFAULT_DESC == sortType) {
            homeViewModel.fetchCVMGroupData(
                true,
                searchKeyword = mBinding.edSearch.text.toString(),
            )
        } else {
            val cvmGroup = homeViewModel.selectedCVMGroup.value
            if (cvmGroup != null) {
                // The selected group's pad list is replaced with the sorted list in place.
                cvmGroup.currUserPads = homeViewModel.sortCVMList(cvmGroup.currUserPads)
                refreshGroupUI(cvmGroup)
            }
        }
    }


    private fun startGroupManageActivity(drawerMode: Boolean = false) {
        // Device search in the manager is offered when any group has at least one device.
        val hasMultipleDevices = homeViewModel.mGroupList.value?.any { it.currUserPads.isNotEmpty() } == true
        val groupManageIntent = generateGroupManageIntent(
            context,
            GroupManageParams(
                showDeviceSearch = hasMultipleDevices,
                botFuncText = ResUtil.getString(R.string.move_selected_devices),
                isNewGroupFuncEnabled = false,
                drawerMode = drawerMode,
                currentGroupId = homeViewModel.selectedCVMGroup.value?.groupId ?: 0,
                currentGroupName = homeViewModel.selectedCVMGroup.value?.groupName ?: "全部设备",
                currentGroupCount = homeViewModel.selectedCVMGroup.value?.currUserPads?.size ?: 0,
            )
        )
        // A null intent opens nothing.
        groupManageIntent?.let {
            if (drawerMode) {
                val mainActivity = lifecycleActivity as? MainActivity
                // Drawer mode installs static open and close hooks that animate the host's
                // background; mGroupDrawerResult removes them when the drawer returns.
                GroupManageActivity.onDrawerOpening = {
                    mainActivity?.animateGroupDrawerBackground(true)
                }
                GroupManageActivity.onDrawerClosing = {
                    mainActivity?.animateGroupDrawerBackground(false)
                }
                mGroupDrawerResult.launch(it)
            } else {
                mWaitGroupResults.launch(it)
            }
        }
    }

    /**
     * Replaces the item in place when the adapter finds it. In penetrate mode the title also shows
     * the new name.
     */
    private fun notifyCVMChanged(newCloudVM: CloudVM) {
        mHomeCVMAdapter.getVmPosition(newCloudVM)?.let {
            mHomeCVMAdapter.setData(it, newCloudVM)
        }
        if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            mBinding.tvVmName.text = newCloudVM.padName
        }
    }

    internal fun requestVisibleDeviceListV2Screenshots(
        includeScreenshots: Boolean = true,
        periodic: Boolean = false,
        includeIos: Boolean = true,
        includeOperations: Boolean = true,
    ) {
        // Posted to the next frame, so the visible positions reflect the latest layout.
        mBinding.rvHome.post {
            if (!isAdded || view == null) return@post
            val layoutManager = mBinding.rvHome.layoutManager as? GridLayoutManager ?: return@post
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            // With no visible positions, an empty batch request is still sent when screenshots are
            // included.
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                if (includeScreenshots) {
                    homeViewModel.requestVisibleBatchScreenshots(emptyList(), periodic)
                }
                return@post
            }
            val visibleVms = mutableListOf<CloudVM>()
            val visibleScreenshotCards = mutableListOf<DeviceListV2ScreenshotCard>()
            for (index in first..last) {
                // Non-device positions, such as the ADD slot, are skipped.
                val cloudVM = mHomeCVMAdapter.data.getOrNull(index) as? CloudVM ?: continue
                visibleVms.add(cloudVM)
                // The screenshot size is 0×0 when the card is not laid out or has no screenshot
                // view.
                val holder = layoutManager.findViewByPosition(index)
                    ?.findViewById<View>(R.id.iv_item_home_cvm_screenshot)
                visibleScreenshotCards.add(
                    DeviceListV2ScreenshotCard(
                        device = cloudVM,
                        width = holder?.width ?: 0,
                        height = holder?.height ?: 0,
                    )
                )
                // Per-device requests run only when includeOperations is true. Single-device
                // screenshots go only to isKyyPod devices, on non-periodic passes that include
                // screenshots.
                if (includeOperations) {
                    if (includeScreenshots && !periodic && cloudVM.isKyyPod) {
                        homeViewModel.requestDeviceListV2Screenshot(cloudVM)
                    }
                    homeViewModel.requestVisibleDeviceListV2OperationState(cloudVM)
                }
            }
            if (includeScreenshots) {
                homeViewModel.requestVisibleBatchScreenshots(visibleScreenshotCards, periodic)
            }
            // Periodic passes with includeIos also send the visible devices to
            // refreshVisibleDeviceListV2Screenshots.
            if (includeIos && periodic) {
                homeViewModel.refreshVisibleDeviceListV2Screenshots(visibleVms)
            }
        }
    }

    /**
     * Optimistic updates record a pending runtime in the view model: status 99 maps to pending 3,
     * other statuses to none. Non-optimistic updates clear it. The local cards then take the
     * status and only that device is redrawn.
     */
    fun updateVmStatus(equipmentId: Int, status: Int, optimistic: Boolean = true) {
        if (optimistic) {
            val pendingStatus = if (status == 99) 3 else null
            homeViewModel.applyDeviceListV2OptimisticRuntime(
                equipmentId = equipmentId,
                pendingStatus = pendingStatus,
                realStatus = status,
            )
        } else {
            homeViewModel.clearDeviceListV2OptimisticRuntime(equipmentId, clearLastOperation = true)
        }
        mAdapterData.filterIsInstance<CloudVM>()
            .filter { it.equipmentId == equipmentId }
            .forEach {
                it.cvmStatus = status
            }
        mHomeCVMAdapter.notifyRuntimeStatesChanged(setOf(equipmentId))
    }

    /**
     * Each action is handled on its own; unknown actions are ignored.
     */
    override fun onEventMessageReceive(eventMessage: EventMessage) {
        when (eventMessage.action) {
            "createCvmSuccess" -> {
                // A group-order array takes precedence: it is applied locally, a delayed refetch
                // is scheduled, and processing stops.
                eventMessage.getIntArrayExtra("device_list_v2_group_order")?.let { orderedEquipmentIds ->
                    homeViewModel.applyLocalGroupOrder(orderedEquipmentIds.toList())
                    fetchCVMGroupDataWithCalculatedDelay()
                    return
                }
                // A device extra with pending status 107 is reported as an accepted operation, and
                // processing continues.
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let { cloudVM ->
                    val pendingStatus = eventMessage.getIntExtra("device_list_v2_pending_status", -1)
                    if (pendingStatus == 107) {
                        homeViewModel.onAcceptedDeviceOperation(cloudVM, pendingStatus)
                    }
                }
                // A non-negative group operation that the view model accepts ends with a delayed
                // refetch. Missing ids arrive as Int.MIN_VALUE and are mapped to null.
                val groupOperation = eventMessage.getIntExtra("device_list_v2_group_operation", -1)
                if (groupOperation >= 0 && homeViewModel.applyLocalGroupOperation(
                        operation = groupOperation,
                        groupId = eventMessage.getIntExtra("device_list_v2_group_id", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE },
                        groupName = eventMessage.getStringExtra("device_list_v2_group_name"),
                        moveTargetGroupId = eventMessage.getIntExtra("device_list_v2_group_target", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE },
                        deviceIds = eventMessage.getIntArrayExtra("device_list_v2_group_equipment_ids")?.toList().orEmpty(),
                    )
                ) {
                    fetchCVMGroupDataWithCalculatedDelay()
                    return
                }
                // Otherwise any recreated ids are tracked, then a forced refetch runs.
                val recreatedDeviceIds = eventMessage.getIntArrayExtra(CleanedEquipmentBootFlow.RECREATED_IDS_EXTRA)?.toList()
                recreatedDeviceIds?.let {
                    homeViewModel.trackRecreatedEquipment(it)
                }
                homeViewModel.fetchCVMGroupData(
                    true,
                    true,
                    mBinding.edSearch.text.toString(),
                )
            }

            "BUY_CLOUD_VM_SUCCESS" -> {
                // After a purchase the data is refreshed, the first group becomes selected, and
                // the list scrolls to the adapter's current last position.
                homeViewModel.refreshAfterPurchase(mBinding.edSearch.text.toString())
                homeViewModel.mGroupList.value?.let {
                    (homeViewModel.selectedCVMGroup as MutableLiveData<CVMGroup>).value = it[0]
                }
                mBinding.rvHome.scrollToPosition(mHomeCVMAdapter.data.size - 1)
            }

            "reboot_cvm_action" -> {
                // Reboots only with REBOOT permission and a normal device state. The device's task
                // detail is cleaned first, and the reboot runs in that call's callback.
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (it.canPerformOperation(DeviceOperationPermission.REBOOT) && CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.cleanDeviceTaskDetail(
                            BaseSingleCVMOperRequest(arrayListOf(it.equipmentId))
                        ) {
                            homeViewModel.batchReboot(arrayListOf(it))
                        }
                    }
                }
            }

            "reboot_cvm_by_restore_action" -> {
                // Same checks and order as above, but the reboot goes through rebootPad.
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (it.canPerformOperation(DeviceOperationPermission.REBOOT) && CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.cleanDeviceTaskDetail(
                            BaseSingleCVMOperRequest(arrayListOf(it.equipmentId))
                        ) {
                            homeViewModel.rebootPad(it)
                        }
                    }
                }
            }

            "shutdown_cvm_action" -> {
                // Shutdown, backup and reset check only the device state, not operation
                // permissions.
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.batchShutdown(request = BaseCVMOperRequest(mutableListOf(it.equipmentId)))
                    }
                }
            }

            "shutdown_backup_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.batchBackup(BaseCVMOperRequest(arrayListOf(it.equipmentId)))
                    }
                }
            }

            "reset_cvm_action" -> {
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    if (CVMStatusTester.testWhetherDeviceIsNormal(it, true)) {
                        homeViewModel.batchReset(arrayListOf(it))
                    }
                }
            }

            "delete_cvm_action" -> {
                // Delete runs without state or permission checks; the DeletePad UI state later
                // removes the card.
                eventMessage.bundle.getParcelable<CloudVM>("cvm_data_extra")?.let {
                    homeViewModel.deletePad(DeletePadRequest(it.equipmentId), it)
                }
            }

            "BACKUP_EXPANSION_SUCCESS" -> {
                // Backs up the current device; with none set the action is ignored.
                if (homeViewModel.mCurShowCVM.value == null) return
                homeViewModel.batchBackup(BaseCVMOperRequest(arrayListOf(homeViewModel.mCurShowCVM.value!!.equipmentId)))
            }

            "BYTEDANCE_REBOOT_CVM_ACTION" -> {
                // Reboots the device carried under its own key and passes the IP-change flag. A
                // missing device is ignored.
                val cloudVM = eventMessage.bundle.getParcelable<CloudVM>("BYTEDANCE_REBOOT_POD_ID_KEY")
                val isNeedChangeIp = eventMessage.bundle.getBoolean("BYTEDANCE_REBOOT_CHANGE_IP_KEY")
                if (cloudVM != null) {
                    homeViewModel.batchReboot(arrayListOf(cloudVM), isNeedChangeIp)
                }
            }

        }
    }




    /**
     * A non-device item, the ADD slot, opens creation. Device taps are dispatched by the id of the
     * clicked view.
     */
    override fun onItemClick(data: Any, vh: RecyclerView.ViewHolder, pos: Int, v: View) {
        if (data is CloudVM) {
            // Stale list-v2 devices are refused before anything else, including batch selection.
            if (data.deviceListV2 && data.stale) {
                ToastUtils.showShort("设备状态同步中，请稍后重试")
                return
            }
            // Every device click sets the current device, so later menus and reports refer to it.
            homeViewModel.mCurShowCVM.value = data

            when (v.id) {
                R.id.iv_item_home_cvm_menu,
                R.id.tv_item_home_cvm_task_status -> {
                    homeViewModel.mCurShowCVM.value = data
                    showDetailMenu(data)
                }

                R.id.iv_item_home_cvm_screenshot,
                R.id.cl_time_remaining_month -> {
                    // In batch mode a vertical card's screenshot or time area toggles selection;
                    // otherwise it enters the device.
                    if (mHomeCVMAdapter.batchOperateMode && vh is HomeCVMAdapter.VerticalVH) {
                        refreshBatchExpiry()
                        // Only devices still in the adapter list after refreshBatchExpiry can
                        // toggle, so devices that have just expired cannot be selected.
                        val isLocal = mAdapterData.any { any ->
                            if (any is CloudVM) {
                                any.equipmentId == data.equipmentId
                            } else {
                                false
                            }
                        }
                        if (!isLocal) return
                        // a hidden selection mark means the item becomes selected, otherwise it is deselected
                        val isCurrentSelect: Boolean = vh.mBinding.clBatchSelected.visibility == View.GONE
                        data.isSelected = isCurrentSelect
                        notifyCVMChanged(data)
                        // Counts selected devices in the adapter list for the counter label.
                        var currentSelectedCount = 0
                        mAdapterData.forEach { any ->
                            if (any is CloudVM) {
                                if (any.isSelected) {
                                    currentSelectedCount++
                                }
                            }
                        }
                        mBinding.tvSelectVmCount.text =
                            ResUtil.getString(
                                R.string.home_selected_vm_count,
                                currentSelectedCount.toString()
                            )
                    } else {
                        enterVM(data)
                    }
                }

                R.id.tv_item_home_cvm_boot -> {
                    // A scheduled startup time with the config switch on shows a dialog instead of
                    // booting; confirm cancels the schedule.
                    if (data.startupTime != null && VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true) {
                        requireContext()
                            .let {
                                MessageAlertDialog(it)
                                    .setMessage(
                                        getString(
                                            R.string.boot_description,
                                            TimeUtils.date2String(
                                                /* date = */ Date(checkNotNull(data.startupTime)),
                                                /* pattern = */ "yyyy-MM-dd HH:mm:ss"
                                            ),
                                        )
                                    )
                                    .setDialogTitle(getString(R.string.boot_alert))
                                    .setCancelClickListener(
                                        R.string.commons_cancel,
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->
                                            dialog.dismissDialog()
                                        }
                                    )
                                    .setConfirmClickListener(
                                        getString(R.string.cancel_and_boot),
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->
                                            homeViewModel.cancelStartUpRequest(data)
                                            dialog.dismissDialog()
                                        }
                                    )
                                    .showDialog()
                            }
                        return
                    } else {
                        //判断是否要更新 有则显示更新弹窗
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Otherwise checks for a newer image. A new version shows the update
                            // dialog, which boots afterwards; no update or a failed request boots
                            // right away.
                            val imgResp =
                                httpCall2<ImageVersionListResp>(false) { fetchImageVersionList(data) }
                            if (imgResp.isOk()) {
                                if (imgResp.data?.hasNewVersion == true) {
                                    BaseBottomDialog.showImageUpdateDialog(
                                        requireContext(),
                                        null,
                                        lifecycleScope,
                                        data,
                                        imgResp.data?.latestImg?.imageId
                                    ) {
                                        doBoot(data)
                                    }
                                } else {
                                    doBoot(data)
                                }
                            } else {
                                //请求失败仍然继续开机
                                doBoot(data)
                            }
                        }
                    }
                }

                R.id.tv_item_home_cvm_error_retry -> {
                    // Status 104 needs REBOOT permission and asks for confirmation. Other statuses
                    // need RESET permission, and only status 105 actually resets.
                    val operationType =
                        if (data.cvmStatus == 104) DeviceOperationPermission.REBOOT else DeviceOperationPermission.RESET
                    if (data.canPerformOperation(operationType)) {
                        if (data.cvmStatus == 104) {
                            requireContext().let {
                                val rebootDialog = MessageAlertDialog(it)
                                rebootDialog
                                    .setMessage(getString(R.string.reboot_message))
                                    .setDialogTitle(getString(R.string.reboot_title))
                                    .setCancelClickListener(
                                        ResUtil.getString(R.string.commons_cancel),
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->
                                            dialog.dismissDialog()
                                        }
                                    )
                                    .setConfirmClickListener(
                                        R.string.commons_reboot_cvm,
                                        { dialog: BaseAlertDialogKt,
                                          _: View ->

                                            if (data.isKyyPod) {
                                                // isKyyPod devices reboot through kyyReboot, others
                                                // through batchReboot.
                                                homeViewModel.kyyReboot(data)
                                            } else {
                                                homeViewModel.batchReboot(arrayListOf(data))
                                            }

                                            dialog.dismissDialog()
                                        }
                                    )
                                // The confirm button gets the red background before the dialog is
                                // shown.
                                rebootDialog.confirmTextView
                                    .setBackgroundResource(
                                        R.drawable.shape_rect_solid_red_primary_c46
                                    )
                                rebootDialog.showDialog()

                            }
                        } else if (data.cvmStatus == 105) {
                            homeViewModel.batchReset(arrayListOf(data))
                        }
                    }
                }

                R.id.tv_item_home_cvm_error_new_device -> {
                    // One kind of pod skips the REPLACE permission check and only requests a
                    // status update, when its padCode is non-empty. All others need REPLACE
                    // permission and confirm through showAutoNewDeviceDialog.
                    if (data.isByteDancePod() || data.canPerformOperation(DeviceOperationPermission.REPLACE)) {
                        if (!data.isByteDancePod()) {
                            showAutoNewDeviceDialog {
                                homeViewModel.autoNewDevice(data)
                            }
                        } else {
                            data.padCode?.let {
                                if (it.isNotEmpty()) {
                                    homeViewModel.updateVolcanoPodStatus(it)
                                }
                            }
                        }

                    }
                }

                R.id.contact_customer -> {
                    VmosHelper.startCustomerActivity(requireContext())
                }

                R.id.tv_renew -> {
                    // Renewal receives the tapped device's goods and config ids, equipment id,
                    // name, sub code, expiry and the device itself.
                    var renewParameters = RenewParameters(
                        goodId = data.goodId,
                        brandId = data.configId,
                        equipmentIdStr = data.equipmentId.toString(),
                        padName = data.padName,
                        padCode = data.getSubCode(),
                        expiredOnTimeStamp = data.authorizedExpirationTimeTamp,
                        vm = data,
                    )
                    RenewDeviceActivity.start(context = requireContext(), renewParameters)
                    Reporter.fire(
                        REvent.ON_CLICK_HOME_ITEM_OP(
                            homeViewModel.mCurShowCVM.value?.padCode,
                            "renew",
                            homeViewModel.mCurShowCVM.value?.supplierType,
                            homeViewModel.mCurShowCVM.value?.equipmentId,
                        )
                    )
                }
            }
        } else {
            openCreateCvm()
        }
    }

    /**
     * Leaves batch mode, then opens creation with the selected group's id as the remembered group.
     */
    private fun openCreateCvm() {
        toggleBatchOperateMode(false)
        CvmActivity.start(requireContext(), rememberGroupId = homeViewModel.selectedCVMGroup.value?.groupId?.toLong())
        Reporter.fire(
            REvent.ON_CLICK_HOME_ITEM_CREATE()
        )
    }

    private fun doBoot(cloudVM: CloudVM) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Boot re-checks the operation state: null aborts silently and stale shows a syncing
            // toast.
            val dataV2 = homeViewModel.refreshDeviceListV2OperationState(cloudVM) ?: return@launch
            if (dataV2.deviceListV2 && dataV2.stale) {
                ToastUtils.showShort(R.string.device_list_v2_status_syncing)
                return@launch
            }
            // Boots only this device, adding the backup file id when it is positive.
            val bootRequest = BootRequest().apply {
                equipmentIdList = arrayListOf(dataV2.equipmentId)
                if (dataV2.fileId > 0) {
                    backUpFileId = dataV2.fileId.toString()
                }
            }
            homeViewModel.batchBoot(bootRequest)
        }
    }



    private fun enterVM(data: CloudVM) {
        // Non list-v2 devices enter directly. List-v2 devices must not be stale and need their
        // connection ensured first.
        if (!data.deviceListV2) {
            enterVMResolved(data)
            return
        }
        if (data.stale) {
            ToastUtils.showShort("设备状态同步中，请稍后重试")
            return
        }

        // The binding version is captured before the suspend call, so a change during the wait can
        // be detected.
        val bindingVersion = data.bindingVersion
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.ensureDeviceListV2Connection(data) ?: return@launch
            // The binding may have changed while the connection was being ensured.
            val resolvedData = homeViewModel.resolveCurrentDevice(data.equipmentId) ?: return@launch
            // A changed binding, a stale state or an unloaded connection cancels entry with a
            // toast.
            if (resolvedData.bindingVersion != bindingVersion || resolvedData.stale || !resolvedData.connectionLoaded) {
                ToastUtils.showShort("设备状态同步中，请稍后重试")
                return@launch
            }
            enterVMResolved(resolvedData)
        }
    }

    private fun enterVMResolved(data: CloudVM) {
        // Status 106 is refused with a toast; status 114 goes straight to rendering.
        if (data.cvmStatus == 106) {
            ToastUtils.showShort("该云机正在维护请耐心等待")
            return
        }
        Reporter.fire(REvent.ON_CLICK_HOME_ITEM_ENTER(data.padCode, data.supplierType, data.equipmentId))
        if (data.cvmStatus == 114) {
            Log.i(
                "VMOS-HomeFragment2",
                "enterVM: hit oversold device, start render page first, equipmentId=${data.equipmentId}, padCode=${data.padCode}, supplierType=${data.supplierType}"
            )
            startRenderActivity(data)
            return
        }
        // Above 107, entry depends on the status config's canGetIn. Otherwise the device needs a
        // padCode and must be able to stream, and monthly devices in their protection period are
        // refused with a log.
        if (data.cvmStatus > 107 && data.getStatusConfig()?.canGetIn() == true) {
            startRenderActivity(data)
        } else if (!data.padCode.isNullOrEmpty() && data.canRenderStream()) {
            if (data.isPayMonthly() && data.isDeviceProtectionPeriod()) {
                Log.w("VMOS-HomeFragment2", "the(${data.equipmentId}) device has expired")
                return
            }
            startRenderActivity(data)
        }
    }

    private fun startRenderActivity(data: CloudVM) {
        // A missing padCode blocks entry unless the device isKyyPod.
        if (data.padCode.isNullOrEmpty() && !data.isKyyPod) {
            ToastUtils.showShort("未获得设备ID，请退出刷新再重进")
            return
        }
        // Playback list: the group's streamable devices, minus monthly ones whose signing expiry
        // has passed, unique by id. The tapped device is appended when absent, so it is always
        // present.
        val renderableDevices =
            homeViewModel.selectedCVMGroup.value?.currUserPads?.filter(CloudVM::canRenderStream)
                ?.filterNot { it.isPayMonthly() && ExpiredTimerUtils.isExpired(it.signExpirationTimeTamp) }
                .orEmpty().distinctBy { it.equipmentId }.toMutableList()
        if (renderableDevices.none { it.equipmentId == data.equipmentId }) {
            renderableDevices.add(data)
        }
        // The cache receives the list and the starting device before any render activity opens.
        PodsCache.selectPlaybackDevice(renderableDevices, data)
        Log.i(
            "VMOS-HomeFragment2",
            "startRenderActivity: supplierType=${data.supplierType}, equipmentId=${data.equipmentId}, padCode=${data.padCode}, renderableSize=${renderableDevices.size}"
        )
        // A null supplierType returns after caching. Each known type opens its own render
        // activity, and unknown types open nothing.
        when (data.supplierType ?: return) {
            "1" -> {
                val context = context ?: return
                val intent = Intent(context, CvmBaiduActivity::class.java)
                intent.putExtra("_extra_", CvmBaiduActivity.InExtra(data))
                // NEW_TASK is added only when the context is not an Activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "2", "4" -> CvmPhoneActivity.start(requireActivity(), data)
            "3" -> {
                val context = requireContext()
                val intent = Intent(context, CvmIosActivity::class.java)
                intent.putExtra("_extra_", CvmIosActivity.Extras(data))
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "5" -> {
                val context = context ?: return
                val intent = Intent(context, CvmLingYiActivity::class.java)
                intent.putExtra("_extra_", CvmLingYiActivity.InExtra(data))
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            "6" -> startActivity(Intent(requireContext(), CvmTencentActivity::class.java).putExtra("_extra_", CvmTencentActivity.InExtra(data)))
            "7", "9" -> {
                // Types 7 and 9 clear the activity's static wait flag before starting it.
                CvmGalnoLixActivity.IS_NEED_WAIT = false
                CvmGalnoLixActivity.start(requireActivity(), data)
            }
        }
    }

    /**
     * The dialog closes first, and confirmAction runs only on confirm.
     */
    private fun showAutoNewDeviceDialog(confirmAction: Runnable) {
        MessageAlertDialog(requireContext()).setMessage(R.string.home_cvm_auto_new_device_dialog_message)
            .setDialogTitle(R.string.home_cvm_auto_new_device_dialog_title)
            .setCancelClickListener(R.string.commons_cancel, null)
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                dialog.dismissDialog()
                confirmAction.run()
            }.showDialog()
    }

    /**
     * Lifts the dragged card to 1.07× scale; onItemDragEnd restores it.
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        viewHolder?.itemView?.scaleX = 1.07f
        viewHolder?.itemView?.scaleY = 1.07f
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        viewHolder?.itemView?.scaleX = 1f
        viewHolder?.itemView?.scaleY = 1f
        // Persists the new order as string equipment ids, leaving the ADD slot out.
        homeViewModel.updateSort(mAdapterData.filterIsInstance<CloudVM>().map { it.equipmentId.toString() })
    }








    private fun dismissCleanedEquipmentDialog() {
        // Clears the cancel listener, dismisses the dialog and forgets it. With no dialog open it
        // does nothing.
        cleanedEquipmentDialog?.setOnCancelListener(null)
        cleanedEquipmentDialog?.dismiss()
        cleanedEquipmentDialog = null
    }

    override fun onDestroyView() {
        // Teardown runs before super.onDestroyView while mBinding is still available. It removes
        // every path that could resize or play the banner after the view is gone.
        mBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(
            singleCardLayoutListener
        )
        singleCardViewport = null
        dismissCleanedEquipmentDialog()
        isHomeBannerDataReady = false
        mBinding.banner.stop()
        homeBannerPageIdleCallback?.let(mBinding.banner.viewPager2::unregisterOnPageChangeCallback)
        homeBannerPageIdleCallback = null
        homeBannerTransitionAnimator?.cancel()
        homeBannerTransitionAnimator = null
        homeBannerTransitionTarget = null
        super.onDestroyView()
    }




    // 标记 Banner 数据是否已准备好
    
    
    private fun initBanner() {
        // The banner starts stopped and not swipeable. Playback begins only after data arrives and
        // syncHomeBannerPlayback agrees.
        isHomeBannerDataReady = false
        mBinding.banner.stop()
        mBinding.banner.setUserInputEnabled(false)
        // In penetrate mode the app bar is collapsed before the banner loads.
        if (homeViewModel.mCurrViewSlotType.value == HomeCVMAdapter.ViewSlotType.PENETRATE) {
            mBinding.appbar.setExpanded(false, true)
        }
        
        viewLifecycleOwner.lifecycleScope.launch {
            val data = httpCall2 { getUserActiveBanner() }
            // A failed or empty response hides the banner and moves the header up.
            if (data.isOk() && !data.data.isNullOrEmpty()) {
                isHomeBannerDataReady = true
                
                // Each page's image size feeds the dynamic banner height.
                val imageAdapter = ImageAdapter(data.data)
                imageAdapter.setOnImageSizeReadyListener { pos, w, h ->
                    onHomeBannerImageSizeReady(pos, w, h)
                }
                mBinding.banner.addBannerLifecycleObserver(viewLifecycleOwner)
                    .setAdapter(imageAdapter)
                    .setIndicator(CircleIndicator(requireContext()))
                
                // A page listener that receives this fragment is added alongside the adapter.
                mBinding.banner.addOnPageChangeListener(HomeFragmentBannerPageListener(this@HomeFragment))
                imageAdapter.setOnBannerListener { data, _ ->
                    Reporter.fire(REvent.ON_CLICK_HOME_BANNER())
                    // Targets 2 and 4 open targetUrl in the web view when it is not blank. Target
                    // 3 opens a native page chosen by selectPage. Other targets and unknown
                    // selectPage values do nothing.
                    data.targetPage?.let {
                        when (it) {
                            "2" -> {}
                            "3" -> {
                                when (data.selectPage) {
                                    1 -> MyBeansActivity.startMyBeansActivity(requireContext()) // 我的豆子
                                    2 -> CvmActivity.start(requireContext()) // 新建云机
                                    3 -> CloudSpaceActivity.startCloudSpaceActivity(requireContext()) // 云空间
                                    else -> return@setOnBannerListener
                                }
                                return@setOnBannerListener
                            }

                            "4" -> {}

                            else -> return@setOnBannerListener
                        }
                        if (data.targetUrl.isNullOrBlank()) {
                            return@let
                        }
                        Reporter.fire(REvent.ON_CLICK_BANNER_ACTIVITY(GsonUtils.toJson(data)))
                        WebViewActivity.startWebViewActivity(requireContext(), url = data.targetUrl)
                    }
                }
                
                // Playback is decided after the next layout.
                mBinding.banner.post {
                    if (!isAdded || view == null) {
                        return@post
                    }
                    syncHomeBannerPlayback()
                }
            } else {
                isHomeBannerDataReady = false
                mBinding.banner.stop()
                mBinding.banner.setUserInputEnabled(false)
                mBinding.banner.visibility = View.GONE
                applyStaticHomeHeaderPosition()
            }
        }
    }

    /**
     * Intermediate drag positions need no handling; the order is saved in onItemDragEnd.
     */
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
    }



    inner class ViewOnClickListener : SafeClickListener() {
        /**
         * Dispatches clicks from the header and batch controls by view id.
         */
        override fun onSafeClick(v: View?) {
            v?.let {
                when (it.id) {
                    mBinding.tvHomeGroupTitle.id,
                    mBinding.ivHomeTitleIcon.id,
                    mBinding.tvHomeDeviceCount.id -> {
                        Reporter.fire(REvent.ON_CLICK_HOME_SORT())
                        startGroupManageActivity(true)
                    }

                    mBinding.ivHomeViewing.id -> { //查看方式
                        Reporter.fire(REvent.ON_CLICK_HOME_VIEWSLOT())
                        showViewingPop();
                    }

                    mBinding.tvHomeSort.id -> { //排序
                        showSortPop()
                    }

                    mBinding.tvQualificationRules.id -> {
                        AboutUsActivity.startAboutUsActivity(requireContext())
                    }

                    mBinding.clBatchOperate.id -> {
                        toggleBatchOperateMode(true)
                        // 该事件上报两次
                        Reporter.fire(REvent.ON_CLICK_HOME_BATCH())
                        Reporter.fire(REvent.ON_CLICK_HOME_BATCH())
                    }
                    mBinding.btnBatchAll.id -> {
                        refreshBatchExpiry()
                        // Select-all toggles on the button's current label: the unselect-all text
                        // clears every device, anything else selects every device. The list is
                        // then redrawn and the selection recounted.
                        if (ResUtil.getString(R.string.commons_unselect_all) == mBinding.btnBatchAll.text.toString()) {
                            mAdapterData.forEach { obj ->
                                if (obj is CloudVM) {
                                    obj.isSelected = false
                                }
                            }
                            mBinding.btnBatchAll.text = ResUtil.getString(R.string.commons_select_all)
                        } else {
                            mAdapterData.forEach { obj ->
                                if (obj is CloudVM) {
                                    obj.isSelected = true
                                }
                            }
                            mBinding.btnBatchAll.text = ResUtil.getString(R.string.commons_unselect_all)
                        }
                        mHomeCVMAdapter.setData(mAdapterData)
                        mHomeCVMAdapter.notifyDataSetChanged()
                        var reCount = 0
                        mAdapterData.forEach { obj ->
                            if (obj is CloudVM) {
                                if (obj.isSelected) {
                                    reCount++
                                }
                            }
                        }
                        mBinding.tvSelectVmCount.text = ResUtil.getString(R.string.home_selected_vm_count, reCount.toString())
                    }
                    mBinding.ivBatchCancel.id -> {
                        toggleBatchOperateMode(false)
                    }
                    mBinding.clBatchNext.id -> {
                        // Next requires a non-empty current batch selection, then opens the batch
                        // operation sheet.
                        val selectList = currentBatchSelection()
                        if (selectList.size <= 0) {
                            ToastUtils.showShort("你没有选中任何云机")
                            return
                        }
                        val dialog = BatchOperateBottomDialog()
                        dialog.show(childFragmentManager, "BatchOperateBottomDialog")
                    }

                    mBinding.btnPenetrateCancel.id -> {
                        //退出穿透模式
                        togglePenetrateMode(false)
                    }

                    mBinding.ivPenetrateMenu.id -> {
                        val src = homeViewModel.mCurShowCVM.value
                        if (src != null) {
                            showDetailMenu(src)
                        }
                    }
                }
            }
        }
    }



    /**
     * The user id is captured when the popup opens and compared again before simple mode is saved.
     */
    inner class ViewingPopupCallback(private val userId: String?) : ViewingPopup.Callback {
        override fun onClick(position: Int, type: HomeCVMAdapter.ViewSlotType) {
            // Choosing SINGLE asks MainActivity to set its home icon.
            if (type == HomeCVMAdapter.ViewSlotType.SINGLE && requireActivity() is MainActivity) {
                (requireActivity() as MainActivity).setHomeIcon()
            }
            if (type == HomeCVMAdapter.ViewSlotType.PENETRATE) {
                val currGroup = homeViewModel.selectedCVMGroup.value
                // Pads that can stream and, when paid monthly, are not yet expired
                val penedPadList = currGroup?.currUserPads?.filter {
                    it.canRenderStream() && (it.isPayMonthly() && !ExpiredTimerUtils.isExpired(it.authorizedExpirationTimeTamp) || !it.isPayMonthly())
                }
                // Penetrate is refused when the group has no usable devices, and the slot type
                // stays unchanged. Here a non-monthly device must also be able to stream to count.
                if (penedPadList.isNullOrEmpty()) {
                    ToastUtils.showShort(getString(R.string.no_booted_pod_this_group))
                    return
                }
            }
            // The type goes to the view model, whose observer calls refreshViewSlotUI, and to the
            // adapter; refreshViewSlotUI then also runs directly.
            homeViewModel.mCurrViewSlotType.value = type
            mHomeCVMAdapter.viewSlotType = homeViewModel.mCurrViewSlotType.value!!
            refreshViewSlotUI()
        }

        override fun onSwitch(value: Boolean) {
            // On keeps only status-1 devices, off keeps all of them. The ADD slot is appended, and
            // the flag is persisted for refreshGroupUI.
            val activeList = if (value) {
                val currGroup = homeViewModel.selectedCVMGroup.value
                currGroup?.currUserPads?.filter { it.status == 1 }
            } else {
                val currGroup = homeViewModel.selectedCVMGroup.value
                currGroup?.currUserPads
            }
            val newDataList =
                activeList?.plus(HomeCVMAdapter.ViewSlotType.ADD)?.toMutableList() ?: mutableListOf()
            mHomeCVMAdapter.setData(newDataList)
            VMOSMMKV.config().putBoolean("only_show_boot_pod", value)
        }

        override fun onSimpleModeSwitch(value: Boolean) {
            // Ignored when no user id was known at opening or the user has changed since.
            // Otherwise the choice is saved and applied.
            if (userId.isNullOrBlank() || userId != UserManager.getUserInfo()?.userId) return
            HomeSimpleModeStore(requireContext()).setEnabled(userId, value)
            mHomeCVMAdapter.setSimpleMode(value)
            ToastUtils.showShort(
                if (value) {
                    getString(R.string.home_simple_mode_enabled)
                } else {
                    getString(R.string.home_simple_mode_disabled)
                }
            )
        }

    }
}
