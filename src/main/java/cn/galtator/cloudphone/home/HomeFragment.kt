package cn.galtator.cloudphone.home

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.activity.MoveGroupFragment
import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.dialog.SortPopup
import cn.galtator.cloudphone.home.strategy.PenetrateNumberAdapter
import cn.galtator.cloudphone.home.strategy.ViewSlotManager
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutHomeFragmentBinding
import com.galtator.utils.ex.waitGroupResults
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber
import com.britenia.baseview.BaseCompatFragment
import com.britenia.baseview.FragmentContainerActivity
import java.util.function.Consumer

class HomeFragment : BaseCompatFragment<LayoutHomeFragmentBinding>(), HomeCVMAdapter.HomeCVMAdapterInterface,
    IEventMessageReceiver, OnItemDragListener {
  companion object {
    private const val TAG = "VMOS-HomeFragment2"

    private const val HOME_EMPTY_ARTWORK_WIDTH_FRACTION = 0.715f

    private const val HOME_EMPTY_ARTWORK_HEIGHT_TO_WIDTH = 0.87126863f
  }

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

  val homeViewModel: HomeViewModel by viewModels()

  private val viewOnClickListener = ViewOnClickListener()
  private var mCurrentSortType: SortPopup.SortType = SortPopup.SortType.DEFAULT

  /** Opens the move-group page once the group selection has returned. */
  private val mWaitGroupResults =
      waitGroupResults(this) { _, cloudVMList ->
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
        // Drawer hooks are cleared on every result, including cancellation, because this runs
        // before the RESULT_OK check.
        GroupManageActivity.setOnDrawerOpening(null)
        GroupManageActivity.setOnDrawerClosing(null)
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val groupId =
            result
                .data
                ?.getIntExtra("EXTRA_RESULT_SELECTED_GROUP_ID", Int.MIN_VALUE)
                ?: Int.MIN_VALUE
        // Int.MIN_VALUE stands for no selection, covering both a missing extra and null data, so a
        // group with that id can never be selected.
        if (groupId != Int.MIN_VALUE) {
          homeViewModel.selectCVMGroup(groupId)
        }
      }
  private lateinit var mHomeCVMAdapter: HomeCVMAdapter
  private var mPenetrateNumberAdapter: PenetrateNumberAdapter? = null

  private var batchMonthly = true

  val mAdapterData: List<Any>
    get() = mHomeCVMAdapter.data

  private val viewSlotManager = ViewSlotManager()

  private var snapHelper: ViewPagerSnapHelper? = null

  /**
   * Last applied width, height and bottom inset of the list. Null outside SINGLE mode, so
   * switching back always reapplies padding.
   */
  private var singleCardViewport: Triple<Int, Int, Int>? = null

  private val singleCardLayoutListener =
      ViewTreeObserver.OnGlobalLayoutListener { updateSingleCardViewport() }

  /** Pads the list bottom so a single card stays clear of the bottom navigation surface. */
  private fun updateSingleCardViewport() {
    if (homeViewModel.mCurrViewSlotType.value != HomeCVMAdapter.ViewSlotType.SINGLE) {
      singleCardViewport = null
      return
    }
    val listView = mBinding.rvHome
    // Skips during a layout pass or before measurement; the layout listener calls this again once
    // the list has a height.
    if (listView.isComputingLayout || listView.height <= 0) return
    val activity = lifecycleActivity ?: return
    val navigationSurface = activity.findViewById<View>(R.id.bottom_nav_container)
    if (navigationSurface == null || !navigationSurface.isShown || navigationSurface.height <= 0) {
      return
    }
    val homeLocation = IntArray(2)
    val navigationLocation = IntArray(2)
    listView.getLocationInWindow(homeLocation)
    navigationSurface.getLocationInWindow(navigationLocation)
    // The navigation edge counts as starting this far below the surface's own top.
    val navigationTop =
        navigationLocation[1] + resources.getDimensionPixelSize(R.dimen.home_nav_surface_top_inset)
    // Overlap of the list bottom past the navigation top, clamped to the list height. For example,
    // a list at y 100 and 1000 px tall ends at 1100; with the navigation top at 950 the inset is
    // 150. A navigation surface below the list gives 0.
    val bottomInset =
        (homeLocation[1] + listView.height - navigationTop).coerceIn(0, listView.height)
    val nextViewport = Triple(listView.width, listView.height, bottomInset)
    // Runs from a global layout listener, and changing the padding triggers another layout pass;
    // returning early when width, height and inset are unchanged stops that loop.
    if (singleCardViewport == nextViewport) return
    singleCardViewport = nextViewport
    listView.updatePadding(top = 0, bottom = bottomInset)
    listView.invalidateItemDecorations()
  }


  private var refreshedDeviceListOnResume = false
  private var shouldHandleBackPressed = false
  private val homeSearchPreviousVisibility = mutableMapOf<Int, Int>()
  private var isHomeSearchCollapsing = false
  private var hasResumedOnce = false
  private var isHomeBannerDataReady = false
  private var isHomeBannerCollapsed = false
  private var isHomeSearchExpanded = false

  private var homeBannerCurrentPosition = 0
  private var homeBannerDynamicHeight = 0
  private var homeBannerMeasuredWidth = 0
  private var homeBannerPageIdleCallback: ViewPager2.OnPageChangeCallback? = null
  private var homeBannerTransitionAnimator: ValueAnimator? = null
  private var homeBannerTransitionTarget: Boolean? = null
  private var bannerVisibilityBeforePenetrate: Triple<Int, Int, Int>? = null

  private var cleanedEquipmentDialog: AlertDialog? = null

  private var homeStatusBarInset = 0
  private val homeBannerImageSizes = mutableMapOf<Int, Pair<Int, Int>>()

  override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
      LayoutHomeFragmentBinding.inflate(inflater, container, false)


  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View? {
    // initViews runs only after super has inflated the binding, so the views exist when it is
    // called.
    return super.onCreateView(inflater, container, savedInstanceState).apply { initViews() }
  }
}
