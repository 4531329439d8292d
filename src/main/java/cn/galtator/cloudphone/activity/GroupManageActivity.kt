/*
 * Shows cloud-device groups as expandable nodes in a list and lets the user create, rename, delete
 * and reorder groups and select devices. It then either returns the selection to the launching
 * screen or, in drawer mode, picks a group or moves the selected devices into another group. A
 * serialized GroupManageParams extra decides which of these modes apply. getGroupList loads groups
 * from the server, merges runtime states and locally recorded changes into mGroupList, and
 * applySearch rebuilds mNodeList from that list for GroupManageAdapter; every selection query
 * reads the adapter's data back. Group operations run in lifecycleScope coroutines, record their
 * effect through currentDeviceListV2GroupChanges and post events on the global bus, which this
 * activity also receives to patch or reload its list, while finish is held back by pending sort
 * saves and, in drawer mode, by the slide-out animation.
 */
package cn.galtator.cloudphone.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.adapter.GroupDrawerTargetAdapter
import cn.galtator.cloudphone.adapter.GroupManageAdapter
import cn.galtator.cloudphone.home.viewmodel.currentDeviceListV2GroupChanges
import cn.galtator.cloudphone.home.viewmodel.mergeToNewGroupAndPrepend
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.OperateGroupRequest
import cn.galtator.cloudphone.service.vo.SaveGroupSortRequest
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ActivityGroupManageBinding
import com.galtator.func.CVMStatusTester
import com.galtator.model.CVMGroupNode
import com.galtator.model.CVMNode
import com.galtator.model.SelectState
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.ex.PodsCache
import com.galtator.utils.function.SafeClickListener
import com.galtator.widget.OnRVItemClickListener
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.setVisible
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.BaseConfirmWarringDialog
import com.britenia.baseview.SingleLineInputDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pers.pslilysm.sdk_library.util.setDoFinishOnClickListener

/**
 * Acts as the click listener for the toolbar text and bottom button, the row click listener, the
 * event-bus receiver and the drag listener, so a finished drag saves the new group order.
 */
class GroupManageActivity : BaseCompatActivity<ActivityGroupManageBinding>(), SafeClickListener,
    OnRVItemClickListener<Any, BaseViewHolder>, IEventMessageReceiver,
    GroupManageAdapter.OnItemDragListener {

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Read lazily from the launching intent; the hard cast throws if the extra is missing or of
     * another type. onCreate reads the same extra on its own with a safe cast because it needs the
     * drawer flag before super.onCreate runs.
     */
    internal val mGroupManageParams: GroupManageParams by lazy {
        (intent?.getSerializableExtra(EXTRA_PARAM_INFO)) as GroupManageParams
    }

    /**
     * Registers for the "createCvmSuccess" action while the instance is being constructed;
     * onEventMessageReceive handles the messages and onDestroy unregisters.
     */
    private val mSub = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("createCvmSuccess")
        .register()

    /**
     * Gradient strip added to the decor view just right of the panel in drawer mode; it moves with
     * the panel during the enter and exit slides, and stays null outside drawer mode.
     */
    var drawerShadowView: View? = null
    /**
     * Full-size black layer inserted under the content in drawer mode; its alpha is animated
     * between 0 and 0.28 to darken the area outside the panel.
     */
    private var drawerDimView: View? = null
    /**
     * Set when the slide-out begins; it stops a late pre-draw enter animation from starting and
     * makes a repeated finish go straight to super.finish.
     */
    var drawerExitStarted = false
    /**
     * True only after configureDrawerMode has moved the panel off-screen; until then finish closes
     * without the exit slide.
     */
    private var drawerAnimationReady = false

    /**
     * The dim fade, the slide-in and the slide-out each use their own instance of the same curve.
     */
    private val drawerInterpolator = PathInterpolator(0.2f, 0f, 0f, 1f)
    val drawerEnterInterpolator = PathInterpolator(0.2f, 0f, 0f, 1f)
    private val drawerExitInterpolator = PathInterpolator(0.2f, 0f, 0f, 1f)

    /**
     * The drawer theme is set before super.onCreate so it applies to the window the base class
     * builds; the safe cast here avoids the throwing lazy property.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val params = intent?.getSerializableExtra(EXTRA_PARAM_INFO) as? GroupManageParams
        if (params?.drawerMode == true) setTheme(R.style.Theme_CloudVMOS_GroupDrawer)
        super.onCreate(savedInstanceState)
        // Portrait is forced on every API level except Android 8.0, where the orientation is left
        // as it is.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (params?.drawerMode == true) {
            // Drawer mode gives the navigation bar a fixed light colour with dark icons.
            window.navigationBarColor = Color.rgb(0xF4, 0xF6, 0xF9)
            WindowCompat.getInsetsController(
                window,
                window.decorView
            )?.isAppearanceLightNavigationBars = true
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // From Android 10 the system may lay a contrast scrim over the navigation bar;
                // turning enforcement off keeps the colour as set.
                window.isNavigationBarContrastEnforced = false
            }
            // Removes the system open transition so only the panel's own slide-in is seen.
            overridePendingTransition(0, 0)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater) =
        ActivityGroupManageBinding.inflate(inflater)

    /**
     * Runs after the binding is inflated. getGroupList starts its coroutine on Dispatchers.Main,
     * which posts the start, so mButtonText is assigned at the end of this method before the
     * loaded list ever calls updateButtonStyle.
     */
    override fun setUp(savedInstanceState: Bundle?) {
        // Only the plain full-screen mode gets an opaque white root; drawer and device-selection
        // modes keep the theme background.
        if (!mGroupManageParams.drawerMode && !mGroupManageParams.deviceSelectionMode) {
            mBinding.root.setBackgroundColor(Color.WHITE)
        }
        ExpiredTimerUtils.observe(this) {
        }

        Log.i(TAG, "setUp: params=$mGroupManageParams")
        // A null needShowBackupTips hides the tips.
        mBinding.recoveryTips.setVisible(mGroupManageParams.needShowBackupTips ?: false)

        mBinding.clToolbar.iconBackIcon.setDoFinishOnClickListener()
        mBinding.clToolbar.titleText.text = ResUtil.getString(R.string.commons_group_manager)
        // Device-selection mode swaps the toolbar title for a separate selection title.
        mBinding.selectionTitle.visibility =
            if (mGroupManageParams.deviceSelectionMode) View.VISIBLE else View.GONE
        mBinding.clToolbar.titleText.visibility =
            if (mGroupManageParams.deviceSelectionMode) View.GONE else View.VISIBLE
        mBinding.clToolbar.rightText.text = ResUtil.getString(R.string.commons_new_group)
        // The new-group text and the bottom button share this activity as click listener;
        // onSafeClick tells them apart by view id.
        mBinding.clToolbar.rightText.setOnClickListener(this)
        mBinding.button.setOnClickListener(this)

        configureDrawerMode()

        mBinding.rvGroupManage.adapter = mAdapter
        mAdapter.setOnItemDragListener(this)
        // The drag helper reports through this activity's OnItemDragListener methods, and a drag
        // end saves the order to the server.
        mAdapter.attachDragHelper(mBinding.rvGroupManage)

        initSearchBar()

        getGroupList()
        //开启新建分组功能且不是设备选择模式时显示
        val isVisible =
            mGroupManageParams.isNewGroupFuncEnabled && !mGroupManageParams.deviceSelectionMode
        mBinding.clToolbar.rightText.setVisible(isVisible)
        // Used later as a format string with one placeholder for the selected count; the default
        // resource text applies when the launch parameters give none.
        mButtonText = mGroupManageParams.botFuncText ?: StringUtils.getString(R.string.group_manage_install)
    }

    /**
     * Turns the activity into a left-side drawer with a transparent full-screen window, the
     * content narrowed to a panel, a shadow strip, a dim layer, a slide-in on first draw and
     * tap-outside to close. It then swaps the toolbar for the drawer header and wires the header
     * and move-step buttons. It returns at once unless drawerMode is set.
     */
    private fun configureDrawerMode() {
        if (!mGroupManageParams.drawerMode) return
        applyDrawerTopSystemBarInsets()

        // The window itself stays full screen and transparent so the area right of the panel shows
        // the dim layer and still gets touches.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //  设置 FLAG_DIM_BEHIND 标志，系统就会从 dimAmount 字段中读取阴影强度，
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Keeps the window anchored at the start edge with no system dim of its own.
        window.attributes = window.attributes.apply {
            gravity = Gravity.START
            dimAmount = 0f
        }
        // The panel covers 78.3% of the screen width; on a 1080 px wide display that is (1080 *
        // 0.783).toInt() = 845 px.
        val panelWidth = (resources.displayMetrics.widthPixels * 0.783f).toInt()
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The cast assumes the root sits in a FrameLayout, so its width and start gravity can be
        // set here.
        mBinding.root.layoutParams = (mBinding.root.layoutParams as FrameLayout.LayoutParams).apply {
            width = panelWidth
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.START
        }
        val shadowWidth = resources.getDimensionPixelSize(R.dimen._12dp)
        drawerShadowView = View(this).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.argb(0x26, 0x00, 0x00, 0x00),
                    Color.TRANSPARENT
                )
            )
            // A left margin equal to the panel width starts the gradient at the panel's right
            // edge, fading to transparent over shadowWidth pixels.
            layoutParams = FrameLayout.LayoutParams(
                shadowWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.START
                leftMargin = panelWidth
            }
        }
        (window.decorView as ViewGroup).addView(drawerShadowView)


        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Added at index 0 of the content container so it lies under the panel; it is not
        // clickable, so it does not take taps outside the panel.
        drawerDimView = View(this).apply {
            setBackgroundColor(Color.BLACK)
            alpha = 0f
            isClickable = false
        }
        findViewById<ViewGroup>(android.R.id.content)
            .addView(drawerDimView, 0, ViewGroup.LayoutParams(-1, -1))

        val root = mBinding.root
        // Panel and shadow both start shifted left by the panel width, fully off-screen, so the
        // first frame never shows them in place.
        val offsetX = -panelWidth.toFloat()
        root.translationX = offsetX
        drawerShadowView?.translationX = offsetX
        drawerAnimationReady = true

        // 首帧绘制前从左侧滑入抽屉
        root.doOnPreDraw {
            // If finish already began the exit before the first frame, the slide-in is skipped so
            // the two animations don't fight.
            if (drawerExitStarted) return@doOnPreDraw
            // Notifies whatever hook was placed in the companion's onDrawerOpening.
            onDrawerOpening?.invoke()
            root.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(drawerEnterInterpolator)
                .start()
            drawerShadowView?.animate()
                ?.translationX(0f)
                ?.setDuration(300)
                ?.setInterpolator(drawerEnterInterpolator)
                ?.start()
            // Darkens the outside area from clear to 0.28 alpha over the same 300 ms as the slide.
            animateDrawerDim(0f, 0.28f, 300)
        }

        // A touch-down to the right of the panel closes the drawer; every other event is left
        // unconsumed.
        window.decorView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && event.x > panelWidth) {
                finish()
                true
            } else false
        }

        // Drawer mode hides the normal toolbar and shows its own header; the move button stays
        // hidden until updateButtonStyle finds a selection.
        mBinding.clToolbar.root.visibility = View.GONE
        findViewById<View>(R.id.group_drawer_header).visibility = View.VISIBLE
        findViewById<View>(R.id.group_drawer_move).visibility = View.GONE
        findViewById<TextView>(R.id.group_drawer_current_name).text = mGroupManageParams.currentGroupName
        findViewById<TextView>(R.id.group_drawer_current_label).text = "当前：${mGroupManageParams.currentGroupName}"
        findViewById<TextView>(R.id.group_drawer_current_count).text = "${mGroupManageParams.currentGroupCount} 台云机"
        findViewById<View>(R.id.group_drawer_close).setOnClickListener { finish() }
        // Triggers the click listener set on the toolbar text in setUp, so the new-group dialog
        // has one code path.
        findViewById<View>(R.id.group_drawer_add).setOnClickListener { mBinding.clToolbar.rightText.performClick() }
        // With devices selected this returns them like the bottom button does; with none it just
        // closes.
        findViewById<View>(R.id.group_drawer_batch).setOnClickListener {
            if (getSelectCount() > 0) {
                onBackResult(mGroupList ?: arrayListOf(), getSelectedCVMList())
            } else {
                finish()
            }
        }
        // Opens the second step where a target group is chosen; ignored while nothing is selected.
        findViewById<View>(R.id.group_drawer_move).setOnClickListener {
            if (getSelectCount() > 0) showDrawerMoveStep()
        }
        findViewById<RecyclerView>(R.id.group_drawer_target_list).adapter = drawerTargetAdapter
        findViewById<View>(R.id.group_drawer_move_step_close).setOnClickListener { finish() }
        // Going back only hides the move step; the selection and the chosen target stay as they
        // were.
        findViewById<View>(R.id.group_drawer_move_previous).setOnClickListener {
            findViewById<View>(R.id.group_drawer_move_step).visibility = View.GONE
        }
        // Does nothing until a target group is chosen; updateDrawerMoveConfirmState also dims the
        // button in that case.
        findViewById<View>(R.id.group_drawer_move_confirm).setOnClickListener {
            drawerMoveTargetGroup?.let(::moveSelectedDevicesToGroup)
        }
    }

    /**
     * On API 35 and above, where apps are drawn edge to edge, pads the top area by the status bar
     * and cutout height on top of its own layout padding. The base padding is captured once, so
     * repeated inset passes don't add up: a 16 px base with a 72 px status bar gives 88 px every
     * time.
     */
    private fun applyDrawerTopSystemBarInsets() {
        if (Build.VERSION.SDK_INT < 35) return

        val groupManageTop = mBinding.groupManageTop
        val baseTopPadding = groupManageTop.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(groupManageTop) { view, insets ->
            val systemBarInsets = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(
                view.paddingLeft,
                baseTopPadding + systemBarInsets.top,
                view.paddingRight,
                view.paddingBottom
            )
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
        // Asks for an inset pass now so the padding applies before the first layout.
        ViewCompat.requestApplyInsets(groupManageTop)
    }

    /**
     * Target chosen in the move step; set by showDrawerMoveStep and by taps in the target list,
     * read by the confirm button.
     */
    private var drawerMoveTargetGroup: CVMGroup? = null

    /**
     * Offers only groups with an id of zero or more, so negative ids such as -1 are never targets.
     * The current group is preselected when it is among them, otherwise the first target,
     * otherwise none, which leaves confirm disabled.
     */
    private fun showDrawerMoveStep() {
        val count = getSelectCount()
        if (count <= 0) return
        val targets = mGroupList.orEmpty().filter { it.groupId >= 0 }
        drawerMoveTargetGroup = targets.find { it.groupId == mGroupManageParams.currentGroupId } ?: targets.firstOrNull()
        drawerTargetAdapter.setList(targets)
        drawerTargetAdapter.setSelectedGroup(drawerMoveTargetGroup?.groupId)
        findViewById<TextView>(R.id.group_drawer_move_selected_count).text = "当前：${mGroupManageParams.currentGroupName}"
        findViewById<View>(R.id.group_drawer_move_step).visibility = View.VISIBLE
        updateDrawerMoveConfirmState()
    }

    /**
     * Confirm is enabled and fully opaque only with a target chosen; otherwise it is disabled at
     * 45% alpha.
     */
    private fun updateDrawerMoveConfirmState() {
        findViewById<View>(R.id.group_drawer_move_confirm).apply {
            isEnabled = drawerMoveTargetGroup != null
            alpha = if (isEnabled) 1f else 0.45f
        }
    }

    /**
     * Buckets the selected devices by the group they are in now, then sends one move request per
     * source group in that order. If any device's source can't be resolved nothing is sent and a
     * retry toast shows; devices already in the target are skipped, and if none are left the move
     * reports success with no request. Example: devices 11 and 12 in group 4 and 13 in group 7,
     * target 7, give one request moving [11, 12] from 4 to 7.
     */
    private fun moveSelectedDevicesToGroup(targetGroup: CVMGroup) {
        // Linked collections keep source groups and devices in selection order, and the set drops
        // duplicate ids.
        val selectedByOldGroup = linkedMapOf<Int, LinkedHashSet<Int>>()
        val unresolvedDeviceIds = mutableListOf<Int>()
        getSelectedCVMList().forEach { device ->
            val sourceGroupId = resolveGroupMoveSource(device, mGroupList.orEmpty())
            if (sourceGroupId == null) {
                unresolvedDeviceIds.add(device.equipmentId)
                return@forEach
            }
            if (sourceGroupId == targetGroup.groupId) return@forEach
            selectedByOldGroup.getOrPut(sourceGroupId) { linkedSetOf() }.add(device.equipmentId)
        }
        if (unresolvedDeviceIds.isNotEmpty()) {
            ToastUtils.showShort(R.string.please_retry)
            return
        }
        if (selectedByOldGroup.isEmpty()) {
            ToastUtils.showLong(getString(R.string.operate_success))
            finish()
            return
        }
        // Requests run one after another; on the first failure the loading view is removed and the
        // loop stops, so earlier moves stay applied and recorded while later ones are never sent.
        lifecycleScope.launch(Dispatchers.Main) {
            showGroupManageLoading()
            for ((oldGroupId, equipmentIds) in selectedByOldGroup) {
                val requestBean = OperateGroupRequest().apply {
                    // The same operation code 3 goes into the request, the recorded change and the
                    // posted event so the three match.
                    operateType = 3
                    equipmentList = ArrayList(equipmentIds)
                    this.oldGroupId = oldGroupId
                    newGroupId = targetGroup.groupId
                }
                val result = httpCall2 { moveSelectedDevicesToGroupResponse(this, requestBean) }
                // Each successful move is recorded in the shared change log against the current
                // group list and posted on the global bus.
                if (result.isOk) {
                    currentDeviceListV2GroupChanges().record(
                        3,
                        oldGroupId,
                        null,
                        targetGroup.groupId,
                        equipmentIds.toList(),
                        mGroupList.orEmpty(),
                    )
                    GlobalEventBus.getInstance().publisher.post(
                        deviceListV2GroupEvent(
                            operation = 3,
                            groupId = oldGroupId,
                            newGroupId = targetGroup.groupId,
                            equipmentIds = equipmentIds.toList(),
                        )
                    )
                } else {
                    dismissGroupManageLoading()
                    return@launch
                }
            }
            dismissGroupManageLoading()
            ToastUtils.showLong(getString(R.string.operate_success))
            finish()
        }
    }

    /**
     * Cancels any running dim animation and restarts from the given value, so a close during the
     * open fade picks up cleanly; the hardware layer is released in the end action. Outside drawer
     * mode drawerDimView is null and nothing happens.
     */
    fun animateDrawerDim(from: Float, to: Float, duration: Long) {
        drawerDimView?.apply {
            animate().cancel()
            alpha = from
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            animate()
                .alpha(to)
                .setDuration(duration)
                .setInterpolator(drawerInterpolator)
                .withEndAction { setLayerType(View.LAYER_TYPE_NONE, null) }
                .start()
        }
    }

    /**
     * Count of sort saves still running; finish waits while it is above zero.
     */
    private var pendingGroupSortSaves = 0
    /**
     * Set when finish was called during a sort save; the last save to end calls finish again.
     */
    private var finishAfterGroupSort = false

    /**
     * Cases are checked in order: pending sort saves defer the close behind a loading view;
     * outside drawer mode or once the exit has started, the normal finish runs; a drawer not yet
     * set up closes at once without animation; otherwise panel and shadow slide left and the real
     * finish happens in the panel animation's end action.
     */
    override fun finish() {
        if (pendingGroupSortSaves > 0) {
            finishAfterGroupSort = true
            showGroupManageLoading()
            return
        }
        if (!mGroupManageParams.drawerMode || drawerExitStarted) {
            super.finish()
            // The system close transition is removed in drawer mode since the panel already slid
            // away.
            if (mGroupManageParams.drawerMode) overridePendingTransition(0, 0)
            return
        }
        if (!drawerAnimationReady) {
            onDrawerClosing?.invoke()
            super.finish()
            overridePendingTransition(0, 0)
            return
        }
        // Marked first so a second finish or a late pre-draw enter doesn't start another
        // animation.
        drawerExitStarted = true
        // Slides by the root's current width, e.g. -845 px for an 845 px panel, which puts its
        // right edge at the screen's left edge.
        val offscreen = -mBinding.root.width.toFloat()
        // Stops a slide-in that may still be running before the exit starts.
        mBinding.root.animate().cancel()
        drawerShadowView?.animate()?.cancel()
        mBinding.root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        drawerShadowView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        mBinding.root.animate()
            .translationX(offscreen)
            .setDuration(300)
            .setInterpolator(drawerExitInterpolator)
            .withEndAction {
                mBinding.root.setLayerType(View.LAYER_TYPE_NONE, null)
                // Calling super.finish here keeps the activity alive until the 300 ms slide-out
                // has run.
                super.finish()
                overridePendingTransition(0, 0)
            }
            .start()

        drawerShadowView?.animate()
            ?.translationX(offscreen)
            ?.setDuration(300)
            ?.setInterpolator(drawerExitInterpolator)
            ?.withEndAction { drawerShadowView?.setLayerType(View.LAYER_TYPE_NONE, null) }
            ?.start()

        // The fade starts from the dim layer's current alpha, so an exit during the open fade
        // continues from there; 0.28 is only the fallback when no dim view exists.
        animateDrawerDim(drawerDimView?.alpha ?: 0.28f, 0f, 300)
        onDrawerClosing?.invoke()
    }

    /**
     * Wires the search bar only when showDeviceSearch is set, otherwise hides it and returns. Each
     * text change filters at once through applySearch; the search key only hides the keyboard.
     */
    private fun initSearchBar() {
        val show = mGroupManageParams.showDeviceSearch
        mBinding.clSearchBar.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return

        mBinding.ivSearchClear.setOnClickListener {
            mBinding.etSearch.text?.clear()
        }

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString().orEmpty()
                mBinding.ivSearchClear.visibility = if (keyword.isNotEmpty()) View.VISIBLE else View.GONE
                applySearch(keyword)
            }
        })

        mBinding.etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                // Consumes the search or Enter key so no newline or extra action follows.
                ContextCompat.getSystemService(this, InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(mBinding.etSearch.windowToken, 0)
                true
            } else false
        }
    }

    /**
     * Rebuilds the whole node list from mGroupList for the given keyword and hands it to the
     * adapter. Each call wraps every shown group in a new CVMGroupNode and then reapplies the
     * preselected ids from the launch parameters.
     */
    private fun applySearch(keyword: String) {
        mCurrentKeyword = keyword
        // The keyword is split on single spaces and empty parts dropped: " ab  12 " gives ["ab",
        // "12"].
        val keywordList = keyword.trim().split(" ").filter { it.isNotEmpty() }
        mGroupList?.forEach { it.filterNameOrIds(keywordList) }
        mNodeList.clear()
        // With no keyword every group is shown, empty ones too; with a keyword a group is shown
        // only if currUserPads is non-empty after filterNameOrIds.
        mGroupList?.forEach { group ->
            if (keywordList.isEmpty() || !group.currUserPads.isNullOrEmpty()) {
                mNodeList.add(CVMGroupNode(group).apply {
                    // In device-selection mode only the first group added starts expanded, since
                    // mNodeList is still empty while it is built.
                    if (mGroupManageParams.deviceSelectionMode && mNodeList.isEmpty()) isExpanded = true
                })
            }
        }

        // Ids passed at launch are marked selected on every rebuild, skipping blocked granted
        // devices; ids with no visible node are ignored, and group headers then recompute their
        // state.
        val selectedIds = mGroupManageParams.selectedCVMIdList
        if (!selectedIds.isNullOrEmpty()) {
            val allCVMNodes = mNodeList.map { it.childNode }
                .flatten()
                .filterIsInstance<CVMNode>()
            selectedIds.forEach { id ->
                val node = allCVMNodes.find { it.cloudVM.equipmentId == id }
                node?.takeUnless { isGrantedDeviceBlocked(it.cloudVM) }?.isSelected = true
            }

            mNodeList.forEach { it.refreshSelectState() }
        }

        mAdapter.setList(mNodeList)

        // The empty view appears only when a keyword matched nothing, not when the account simply
        // has no groups.
        if (keywordList.isNotEmpty() && mNodeList.isEmpty()) {
            mAdapter.setEmptyView(R.layout.common_empty_view)
        } else {
            mAdapter.removeEmptyView()
        }
        updateButtonStyle()
    }

    override fun onSafeClick(v: View) {
        when (v.id) {
            R.id.right_text -> {
                // Names are capped at 15 characters by the input length and by the confirm check;
                // an empty or too long name returns before the dialog is dismissed.
                val dialog = SingleLineInputDialog(this)
                dialog.setDialogTitle(ResUtil.getString(R.string.commons_new_group))
                dialog.setMaxLength(15)
                dialog.editText.hint = getString(R.string.please_input_group_name)
                dialog.setConfirmClickListener(getString(R.string.commons_confirm)) { alertDialog, _ ->
                    val groupName = dialog.editText.text.toString()
                    if (groupName.isEmpty()) {
                        ToastUtils.showLong(getString(R.string.group_name_can_not_empty))
                        return@setConfirmClickListener
                    } else if (groupName.length > 15) {
                        ToastUtils.showShort(ResUtil.getString(R.string.commons_name_too_long))
                        return@setConfirmClickListener
                    }
                    showGroupManageLoading()
                    // Type 1 creates a group; operateGroup hides the loading view when the request
                    // ends.
                    operateGroup(
                        dialog.editText.text.toString(), type = 1
                    )
                    alertDialog.dismissDialog()
                }.setCancelClickListener(getString(R.string.commons_cancel)) { alertDialog, _ ->
                    alertDialog.dismissDialog()
                }
                dialog.showDialog()
            }

            R.id.button -> {
                // Does nothing and stays open while the group list has not loaded yet.
                onBackResult(mGroupList ?: return, getSelectedCVMList())
            }
        }
    }

    /**
     * Drops devices blocked as granted to others, warning once if any were dropped, then places
     * the groups and the allowed devices in PodsCache for the launching screen; the intent extras
     * hold the key strings themselves.
     */
    @SuppressLint("PodsDependency")
    private fun onBackResult(cvmGroupArrayList: ArrayList<CVMGroup>, selectedCVMList: ArrayList<CloudVM>) {
        val allowedCVMList = selectedCVMList.filterNot(::isGrantedDeviceBlocked)
        if (allowedCVMList.size != selectedCVMList.size) {
            showGrantedDeviceBlockedToast()
        }
        Log.i(
            TAG,
            "onBackResult: cvmGroupSize=${cvmGroupArrayList.size}, selectedCVMSize=${allowedCVMList.size}"
        )
        val data = Intent().apply {
            putExtra(EXTRA_RESULT_CVM_GROUP_LIST, EXTRA_RESULT_CVM_GROUP_LIST)
            putExtra(EXTRA_RESULT_SELECTED_CVM_LIST, EXTRA_RESULT_SELECTED_CVM_LIST)
            PodsCache.cvmGroupList = cvmGroupArrayList
            PodsCache.cloudVMList = ArrayList(allowedCVMList)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Marks only the chosen group as selected, returns its id as EXTRA_RESULT_SELECTED_GROUP_ID
     * and closes, which in drawer mode runs the slide-out.
     */
    private fun onDrawerGroupSelected(group: CVMGroup) {
        mGroupList?.forEach { it.isSelected = it.groupId == group.groupId }
        mAdapter.notifyDataSetChanged()
        setResult(
            RESULT_OK,
            Intent().putExtra(
                EXTRA_RESULT_SELECTED_GROUP_ID,
                group.groupId
            )
        )
        finish()
    }

    /**
     * Built on first use in setUp, once the launch parameters can be read.
     */
    private val mAdapter: GroupManageAdapter by lazy {
        GroupManageAdapter(
            this, mGroupManageParams.drawerMode,
            mGroupManageParams.currentGroupId,
            mGroupManageParams.deviceSelectionMode
        )
    }

    /**
     * Dispatches on the id of the view tapped inside a row; data is the row's node, a CVMGroupNode
     * for group rows and a CVMNode for device rows.
     */
    override fun onItemClick(data: Any, vh: BaseViewHolder, pos: Int, v: View) {
        if (v.id == R.id.cl_item_group_root) {
            // A row tap and the arrow both toggle expansion and refresh the row with the same
            // payload passed to expandOrCollapse.
            mAdapter.expandOrCollapse(pos, true, true, 110)
            mAdapter.notifyItemChanged(pos, 110)
        } else if (v.id == R.id.group_drawer_select_area) {
            if (data is CVMGroupNode) onDrawerGroupSelected(data.cvmGroup)
        } else if (v.id == R.id.iv_item_group_select_all) {
            if (data is CVMGroupNode) {
                // Clears when the group is fully selected and selects otherwise, so a partly
                // selected group becomes fully selected.
                val select = data.selectState != SelectState.SELECTED
                updateGroupDeviceSelection(data, select)
            }
        } else if (v.id == R.id.iv_item_group_expand_collapse) {
            mAdapter.expandOrCollapse(pos, true, true, 110)
            mAdapter.notifyItemChanged(pos, 110)
        } else if (v.id == R.id.iv_item_group_selector) {
            val data = (data as CVMGroupNode)
            updateGroupDeviceSelection(data, data.selectState.nextState.isSelected)
        } else if (v.id == R.id.fl_item_group_cvm_root) {
            val node = data as CVMNode
            // The status test runs only when selecting, never when clearing, and only if
            // isNeedBootStatus is set.
            var notBroken =
                if (mGroupManageParams.isNeedBootStatus && !node.isSelected)
                    CVMStatusTester.testWhetherDeviceIsNormal(node.cloudVM, true) else true
            // A blocked granted device can't be toggled either way, so even an already selected
            // one stays selected here.
            if (isGrantedDeviceBlocked(node.cloudVM)) {
                showGrantedDeviceBlockedToast()
                notBroken = false
            }
            // Unusable devices show their status text, or the fixed fallback, and are never
            // toggled.
            if (!node.cloudVM.isCanUse()) {
                ToastUtils.showLong(node.cloudVM.getStatusConfig()?.copywriting ?: "设备被封禁，不可选")
            } else if (notBroken) {
                node.isSelected = !node.isSelected
                // Updates the bound views directly instead of rebinding the row, then refreshes
                // only the parent header's state.
                vh.getView<ImageView>(R.id.iv_item_group_cvm_selector).isSelected = node.isSelected
                vh.getView<View>(R.id.fl_item_group_cvm_root).isSelected = node.isSelected

                //更新标题
                val findParentNode = mAdapter.findParentNode(node)
                if (findParentNode >= 0) {
                    val groupNode = (mAdapter.getItem(findParentNode) as CVMGroupNode)
                    groupNode.refreshSelectState()
                    mAdapter.notifyItemChanged(findParentNode)
                }
                updateButtonStyle()
            }
        } else if (v.id == R.id.tv_item_group_delete) {
            if (data is CVMGroupNode) {
                // Only ids above zero can be deleted; zero and negative ids get a toast instead.
                if (data.cvmGroup.groupId > 0) {
                    // A group with devices asks for confirmation first, an empty one is deleted at
                    // once; type 0 is the delete used here.
                    if (data.childNode.isNotEmpty()) {
                        BaseConfirmWarringDialog(this).apply {
                            setDialogTitle(getString(R.string.delete_alert))
                            setMessage(getString(R.string.delete_alert_message))
                            setConfirmClickListener(getString(R.string.commons_confirm)) { dialog, _ ->
                                showGroupManageLoading()
                                operateGroup(type = 0, groupId = data.cvmGroup.groupId)
                                dialog.dismissDialog()
                            }.setCancelClickListener(getString(R.string.commons_cancel)) { dialog, _ ->
                                dialog.dismissDialog()
                            }
                            showDialog()
                        }
                    } else {
                        showGroupManageLoading()
                        operateGroup(type = 0, groupId = data.cvmGroup.groupId)
                    }
                } else {
                    ToastUtils.showLong(getString(R.string.default_can_not_operat))
                }
            }
        } else if (v.id == R.id.tv_item_group_rename) {
            val data = data as? CVMGroupNode
            // A missing node or non-positive id falls back to -1 and is refused; type 2 is the
            // rename sent below, with only the empty check at confirm.
            val groupId = data?.cvmGroup?.groupId ?: -1
            if (groupId > 0) {
                val dialog = SingleLineInputDialog(this)
                dialog.setDialogTitle(getString(R.string.modify_group_name))
                dialog.setMaxLength(15)
                dialog.editText.hint = getString(R.string.please_input_group_name)
                dialog.setConfirmClickListener(getString(R.string.commons_confirm)) { alertDialog, _ ->
                    if (dialog.editText.text.toString().isEmpty()) {
                        ToastUtils.showLong(getString(R.string.group_name_can_not_empty))
                        return@setConfirmClickListener
                    }
                    showGroupManageLoading()
                    operateGroup(dialog.editText.text.toString(), 2, data?.cvmGroup?.groupId)
                    alertDialog.dismissDialog()
                }.setCancelClickListener(getString(R.string.commons_cancel)) { alertDialog, _ ->
                    alertDialog.dismissDialog()
                }
                dialog.showDialog()
            } else {
                ToastUtils.showLong(getString(R.string.default_can_not_operat))
            }
        }
    }

    /**
     * Sets each device in the group to shouldSelect, except unusable devices (each shows its own
     * toast) and devices rejected by the status test or the granted block, which keep their state.
     * The header state and the whole list are refreshed afterwards.
     */
    private fun updateGroupDeviceSelection(
        cvmGroupNode: CVMGroupNode,
        shouldSelect: Boolean
    ) {
        cvmGroupNode.childNode.filterIsInstance<CVMNode>().forEach { cvmNode ->
            var notBroken =
                if (mGroupManageParams.isNeedBootStatus && shouldSelect)
                    CVMStatusTester.testWhetherDeviceIsNormal(cvmNode.cloudVM, false) else true
            if (isGrantedDeviceBlocked(cvmNode.cloudVM)) notBroken = false
            if (!cvmNode.cloudVM.isCanUse()) {
                ToastUtils.showLong(cvmNode.cloudVM.getStatusConfig()?.copywriting ?: "设备被封禁，不可选")
            } else if (notBroken) {
                cvmNode.isSelected = shouldSelect
            }
        }
        cvmGroupNode.refreshSelectState()
        mAdapter.notifyDataSetChanged()
        updateButtonStyle()
    }

    /**
     * True only when disabling granted devices was requested and this device is granted to someone
     * else; a null flag counts as false.
     */
    private fun isGrantedDeviceBlocked(cloudVM: CloudVM): Boolean {
        return mGroupManageParams.disableGrantedDevice == true && cloudVM.isGrantedToOther()
    }

    /**
     * Shows the message from the launch parameters if present and not blank; otherwise nothing.
     */
    private fun showGrantedDeviceBlockedToast() {
        mGroupManageParams.onClickGrantedDeviceToast
            ?.takeIf { it.isNotBlank() }
            ?.let { ToastUtils.showShort(it) }
    }

    /**
     * Sends one create, rename or delete request chosen by type (1, 2 and 0 at the call sites
     * here) and hides the loading view whatever the result. On success the affected id is the
     * response data for a creation and the passed id otherwise. With an id the change is recorded
     * and posted as a group event; without one a bare "createCvmSuccess" event is posted, which
     * this activity also receives.
     */
    private fun operateGroup(groupName: String? = null, type: Int, groupId: Int? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            val requestBean = OperateGroupRequest().apply {
                operateType = type
                oldGroupId = groupId
                this.groupName = groupName
            }
            val result = httpCall2 { operateGroupResponse(this, requestBean) }
            dismissGroupManageLoading()

            if (result.isOk) {
                val successGroupId = if (type == 1) (result.data as Int?) else groupId
                if (successGroupId != null) {
                    currentDeviceListV2GroupChanges().record(
                        type,
                        successGroupId,
                        groupName,
                        null,
                        emptyList(),
                        mGroupList.orEmpty(),
                    )
                    GlobalEventBus.getInstance().publisher.post(
                        deviceListV2GroupEvent(
                            operation = type,
                            groupId = successGroupId,
                            groupName = groupName,
                        )
                    )
                } else {
                    GlobalEventBus.getInstance().publisher
                        .post(EventMessage("createCvmSuccess"))
                }
                ToastUtils.showShort(
                    when (type) {
                        0 -> R.string.delete_success
                        1 -> R.string.add_success
                        else -> R.string.modify_success
                    }
                )
            }
        }
    }

    /**
     * Each call bumps groupListRequestVersion and drops its results if a newer call started
     * meanwhile, so only the latest load touches mGroupList. Example: call 1 waits for its
     * response, call 2 makes the version 2, so call 1 returns at the first check and the newer
     * call handles the loading view.
     */
    private fun getGroupList() {
        Log.i(TAG, "getGroupList: start")
        val requestVersion = ++groupListRequestVersion
        lifecycleScope.launch(Dispatchers.Main) {
            showGroupManageLoading()
            // Runs alongside the group request and is awaited before the list is applied.
            val serverTimeJob = async { getServerTime() }

            val supplierType = mGroupManageParams.supplierType
            Log.d(
                TAG, "getGroupList: supplierType=$supplierType," +
                        " equipmentType=${mGroupManageParams.equipmentType}" +
                        ", isTimeLimit=${mGroupManageParams.isTimeLimit}"
            )
            val res = httpCall2(false) { getGroupListResult(this, supplierType) }
            if (requestVersion != groupListRequestVersion) return@launch
            // On failure the previous list stays, and only the loading view, button state and a
            // toast change.
            if (!res.isOk || res.data == null) {
                dismissGroupManageLoading()
                updateButtonStyle()
                ToastUtils.showShort(R.string.group_list_load_failed)
                return@launch
            }
            // Keeps devices that have an id, are not in excludedEquipmentIds, are not deleted and
            // have equipmentStatus other than 0; groups left empty are still kept.
            val groupResponses = if (mGroupManageParams.availableOwnedDevicesOnly) {
                res.data.map { group ->
                    group.copy(
                        userPads = group.userPads.orEmpty().filter { device ->
                            val equipmentId = device.equipmentId
                            equipmentId != null &&
                                equipmentId !in mGroupManageParams.excludedEquipmentIds &&
                                !device.deleted &&
                                device.equipmentStatus != 0
                        }
                    )
                }
            } else {
                res.data
            }
            val loaded = DeviceListV2Mapper.mapBaseGroups(groupResponses)
            // A failed runtime request leaves the mapped base states as they are; only success
            // merges runtime states.
            val runtimeResponse = httpCall2(false) { getRuntimeList(this) }
            if (runtimeResponse.isOk && runtimeResponse.data != null) {
                DeviceListV2Mapper.mergeRuntimeStates(loaded, runtimeResponse.data.filterNotNull(), true)
            }
            serverTimeJob.await()
            // Checked again because the awaits above give a newer call time to start.
            if (requestVersion != groupListRequestVersion) return@launch
            // Group events received since start are replayed on the fresh data and the shared
            // change log is applied, so the loaded list also carries locally recorded changes.
            localGroupChanges.forEach { applyDeviceListV2GroupEvent(loaded, it) }
            currentDeviceListV2GroupChanges().apply(loaded)
            dismissGroupManageLoading()
            // Drawer mode passes a copy through mergeToNewGroupAndPrepend; other modes use a plain
            // copy.
            mGroupList = if (mGroupManageParams.drawerMode) {
                ArrayList(loaded).mergeToNewGroupAndPrepend()
            } else {
                ArrayList(loaded)
            }
            // The group with id -1 is removed unless showDefaultMonthGroup is set.
            if (!mGroupManageParams.showDefaultMonthGroup) {
                mGroupList?.removeAll { it.groupId == -1 }
            }
            // In drawer mode exactly one group ends up selected: the current one if present,
            // otherwise the first.
            if (mGroupManageParams.drawerMode) {
                mGroupList?.forEach {
                    it.isSelected = it.groupId == mGroupManageParams.currentGroupId
                }
                if (mGroupList?.none { it.isSelected } == true) {
                    mGroupList?.firstOrNull()?.isSelected = true
                }
            }
            Log.d(TAG, "getGroupList: groupListSize=${mGroupList?.size}")

            // Rebuilds with the keyword already typed, so a reload keeps the filter.
            applySearch(mCurrentKeyword)
        }
    }

    /**
     * In drawer mode hides the bottom button, updates the move count text and shows the move
     * button only with a selection. Otherwise the count fills the format text: "Install %d" with 3
     * selected shows "Install 3".
     */
    private fun updateButtonStyle() {
        val selectCount = getSelectCount()
        if (mGroupManageParams.drawerMode) {
            mBinding.button.visibility = View.GONE
            findViewById<TextView>(R.id.group_drawer_move_count).apply {
                text = "移选中${selectCount}台"
                alpha = if (selectCount > 0) 1f else 0.45f
            }
            findViewById<View>(R.id.group_drawer_move).apply {
                visibility = if (selectCount > 0) View.VISIBLE else View.GONE
                isEnabled = selectCount > 0
            }
            return
        }
        mBinding.button.text = String.format(mButtonText, selectCount)
        // Shown only when setButtonVisible finds a selection and at least one unique device is
        // selected.
        mBinding.button.setVisible(setButtonVisible() && selectCount > 0)
    }

    /**
     * True as soon as any group header's state is selected or any device node under a group in the
     * adapter's data is selected.
     */
    private fun setButtonVisible(): Boolean {
        mAdapter.data.forEach { node ->
            val groupNode = (node as? CVMGroupNode)
            if (groupNode?.selectState?.isSelected == true) return true
            groupNode?.childNode?.forEach {
                val isGroupItem = (it as? CVMNode)?.isSelected == true
                if (isGroupItem) return true
            }
        }
        return false
    }

    @SuppressLint("PodsDependency")
    private fun getSelectCount(): Int {
        return getSelectedCVMList().size
    }

    @SuppressLint("PodsDependency")
    private fun getSelectedCVMList(): ArrayList<CloudVM> {
        val selectedCvmList = linkedMapOf<Int, CloudVM>()
        mAdapter.data.forEach { node ->
            (node as? CVMGroupNode)?.childNode?.forEach { cvmItem ->
                val cvmNode = cvmItem as? CVMNode
                if (cvmNode != null && cvmNode.isSelected) {
                    selectedCvmList.putIfAbsent(cvmNode.cloudVM.equipmentId, cvmNode.cloudVM)
                }
            }
        }
        return ArrayList(selectedCvmList.values)
    }

    /**
     * Format text for the bottom button, set at the end of setUp.
     */
    private var mButtonText = ""
    /**
     * Last keyword typed, reapplied after each reload.
     */
    private var mCurrentKeyword = ""
    /**
     * Null until the first successful load; actions that need it return early or use an empty list
     * until then.
     */
    private var mGroupList: ArrayList<CVMGroup>? = null
    /**
     * Bumped by each getGroupList call to tell stale responses apart.
     */
    private var groupListRequestVersion = 0
    /**
     * Nodes rebuilt by applySearch and handed to the adapter.
     */
    private val mNodeList = mutableListOf<CVMGroupNode>()
    /**
     * Group events received with an operation code; kept for the activity's lifetime and replayed
     * on every reload.
     */
    private val localGroupChanges = mutableListOf<EventMessage>()
    /**
     * Makes sort saves reach the server one at a time, in the order they queued.
     */
    private val groupSortMutex = Mutex()
    private val drawerTargetAdapter: GroupDrawerTargetAdapter by lazy {
        // A tap in the target list sets the move target and refreshes the confirm button.
        GroupDrawerTargetAdapter { group ->
            drawerMoveTargetGroup = group
            updateDrawerMoveConfirmState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        // Stops event delivery to a destroyed activity.
        mSub.unregister()
    }

    /**
     * Handles only "createCvmSuccess". An order message re-applies the shared change log to
     * mGroupList and redraws, but is ignored while this activity's own sort saves run. Any other
     * message with an operation of 0 or more is kept for replay on reloads; it is then applied in
     * place when applyDeviceListV2GroupEvent succeeds, otherwise the whole list is reloaded.
     */
    override fun onEventMessageReceive(it: EventMessage?) {
        if (it == null) {
            Log.w(TAG, "onEventMessageReceive: eventMessage is null")
            return
        }
        Log.i(TAG, "onEventMessageReceive: action=${it.action}")

        when (it.action) {
            "createCvmSuccess" -> {
                if (it.getIntArrayExtra("device_list_v2_group_order") != null) {
                    if (pendingGroupSortSaves != 0) return
                    mGroupList?.let { currentDeviceListV2GroupChanges().apply(it) }
                    applySearch(mCurrentKeyword)
                    return
                }
                if (it.getIntExtra("device_list_v2_group_operation", -1) >= 0) {
                    localGroupChanges += it
                }
                if (applyDeviceListV2GroupEvent(mGroupList, it)) {
                    applySearch(mCurrentKeyword)
                } else {
                    getGroupList()
                }
            }
        }
    }

    override fun onItemDragStart(
        viewHolder: RecyclerView.ViewHolder,
        pos: Int
    ) {
        Log.i(TAG, "onItemDragStart: pos=$pos")
    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder,
        from: Int,
        target: RecyclerView.ViewHolder,
        to: Int
    ) {
    }

    override fun onItemDragEnd(
        viewHolder: RecyclerView.ViewHolder,
        pos: Int
    ) {
        Log.i(TAG, "onItemDragEnd: pos=$pos")
        // A drop anywhere saves the resulting order, even if the position is unchanged.
        updateGroupListOrder()
    }

    private fun updateGroupListOrder() {
        val sortedGroupNodes = mAdapter.getGroupNodes()
        Log.d(TAG, "updateGroupListOrder: sortedGroupNodesSize=${sortedGroupNodes.size}")
        val sortedGroupList = sortedGroupNodes.map { it.cvmGroup }
        // The list is updated in place to the dragged order before that order is sent. Groups
        // hidden by the search keep their slots.
        val fullGroupList = mGroupList?.let { mergeVisibleGroupOrder(it, sortedGroupList) } ?: sortedGroupList
        mGroupList?.apply {
            clear()
            addAll(fullGroupList)
        }
        // Groups with no visible node get a new CVMGroupNode only so their id can go into the
        // request.
        saveGroupSortToServer(fullGroupList.map { group ->
            sortedGroupNodes.find { it.cvmGroup === group } ?: CVMGroupNode(group)
        })
    }

    /**
     * Keeps hidden groups in their slots and fills the visible slots with the dragged order:
     * groups A B C D with A and C shown, dragged to C A, give C B A D.
     */
    private fun mergeVisibleGroupOrder(allGroups: List<CVMGroup>, visibleSorted: List<CVMGroup>): List<CVMGroup> {
        val visibleIterator = visibleSorted.iterator()
        return allGroups.map { group ->
            if (visibleSorted.any { it === group } && visibleIterator.hasNext()) visibleIterator.next() else group
        }
    }

    /**
     * Skips the request when there is nothing to sort. The counter rises before the coroutine
     * starts so a finish in between already waits. On failure the list is reloaded only if no
     * other save is pending; on success the order is recorded in the change log captured at call
     * time and posted as an order event. The finally block runs on success, failure and
     * cancellation, and the last save to end completes a deferred finish.
     */
    private fun saveGroupSortToServer(sortedGroupNodes: List<CVMGroupNode>) {
        val requestBean = SaveGroupSortRequest.fromGroupIds(sortedGroupNodes.map { it.cvmGroup.groupId })
        if (requestBean.sortItems.isEmpty()) return
        val localChanges = currentDeviceListV2GroupChanges()
        pendingGroupSortSaves++
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                groupSortMutex.withLock {
                    val response = vmosHttpRequest<BaseResponse> {
                        setApiServer { saveGroupSortRequestResponse(requestBean) }
                        setErrorHandler { showSaveGroupSortFailure(it) }
                    }
                    if (response == null) {
                        // Reloading only when this is the last pending save avoids a refresh that
                        // a queued save would overwrite at once.
                        if (pendingGroupSortSaves == 1) getGroupList()
                    } else {
                        val groupIdList = requestBean.sortItems.map { it.groupId }
                        localChanges.recordOrder(groupIdList)
                        GlobalEventBus.getInstance().publisher
                            .post(EventMessage("createCvmSuccess").apply {
                                putExtra("device_list_v2_group_order", groupIdList.toIntArray())
                            })
                    }
                }
            } finally {
                pendingGroupSortSaves--
                if (pendingGroupSortSaves == 0 && finishAfterGroupSort) {
                    finishAfterGroupSort = false
                    dismissGroupManageLoading()
                    finish()
                }
            }
        }
    }

    /**
     * Outside drawer mode the base loading view is used; in drawer mode the overlay fades in from
     * clear over 160 ms.
     */
    private fun showGroupManageLoading() {
        if (!mGroupManageParams.drawerMode) {
            showCommonLoading()
            return
        }
        mBinding.groupDrawerLoadingOverlay.apply {
            animate().cancel()
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(160).start()
        }
    }

    /**
     * The drawer overlay fades out over 140 ms and is then hidden, with alpha reset for the next
     * show.
     */
    private fun dismissGroupManageLoading() {
        if (!mGroupManageParams.drawerMode) {
            dismissLoading()
            return
        }
        mBinding.groupDrawerLoadingOverlay.apply {
            animate().cancel()
            animate().alpha(0f).setDuration(140).withEndAction {
                visibility = View.GONE
                alpha = 1f
            }.start()
        }
    }

    companion object {
        private const val TAG = "GroupManageActivity"
        const val GROUP_INFO = "GROUP_INFO"
        const val TO_BE_MOVED_GROUP_LIST = "TO_BE_MOVED_GROUP_LIST"
        const val SELECTED_CVM_LIST = "SELECTED_CVM_LIST"

        const val INSTALL_TO_CVM = 0x7

        const val DOWNLOAD_TO_CVM = 0x8

        const val EXTRA_PARAM_INFO = "EXTRA_PARAM_INFO"

        const val EXTRA_RESULT_CVM_GROUP_LIST = "EXTRA_RESULT_CVM_GROUP_LIST"

        const val EXTRA_RESULT_SELECTED_CVM_LIST = "EXTRA_RESULT_GROUP_MANAGE"

        const val EXTRA_RESULT_SELECTED_GROUP_ID = "EXTRA_RESULT_SELECTED_GROUP_ID"

        /** 抽屉开始打开时回调 */
        var onDrawerOpening: (() -> Unit)? = null
        /** 抽屉开始关闭时回调 */
        var onDrawerClosing: (() -> Unit)? = null

        const val GROUP_MANAGE_INTERFACE_EXTRA = "GROUP_MANAGE_INTERFACE_EXTRA"
    }
}
