/*
 * Turns a list of cloud phones, plus an optional add-card marker, into RecyclerView cards for the
 * home screen, choosing between an add card, a status card at one of four densities, or a
 * penetrate card that streams its phone. A type delegate maps each item to a view type,
 * onCreateViewHolder builds the matching holder, and convert sends phones to bindVerticalVH or
 * bindPenetrateVH. bindVerticalVH first resets every overlay and then walks a chain of status
 * checks, and several of those checks return early. VerticalVH holders join attachedCardHolders
 * while they are on screen. A ticker that starts on resume and is cancelled on pause or destroy
 * uses that set to refresh durations, expiry reminders and maintenance text. A single uptime
 * deadline, shared by all holders, drops screenshot and add-card clicks that end a scroll or drag.
 */
package cn.galtator.cloudphone.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import cn.galtator.cloudphone.helper.AppTimeUtils
import cn.galtator.cloudphone.helper.ExpiringDeviceReminderStore
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.home.RenewDeviceActivity
import cn.galtator.cloudphone.home.RenewParameters
import cn.galtator.cloudphone.home.renderMaintenanceExpiry
import cn.galtator.cloudphone.home.viewmodel.DeviceListV2ScreenshotImageKey
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.DeviceListV2Mapper
import cn.galtator.cloudphone.util.ResponsiveLayout

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.invisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ItemHomeAddCvmBinding
import com.galtator.databinding.ItemHomeCvmBinding
import com.galtator.databinding.ItemHomeCvmHorizontalBinding
import com.galtator.databinding.ItemHomeCvmPenetrateBinding
import com.galtator.databinding.ItemHomeCvmSimpleBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.ViewAnimUtils
import com.galtator.utils.ex.isDeviceProtectionPeriod
import com.galtator.utils.ex.isPayMonthly
import com.galtator.utils.function.SafeClickListener
import com.galtator.utils.setVisible
import com.galtator.widget.OnRVItemClickListener
import com.britenia.ability.utils.ResUtil

import java.util.Date

import kotlin.math.abs
import kotlin.math.ceil

import kotlinx.coroutines.Job

/**
 * mInterface receives every card click through the holders' onSafeClick. viewLifecycleOwner drives
 * the duration ticker and is also passed to each penetrate holder.
 */
class HomeCVMAdapter(
    private val mInterface: HomeCVMAdapterInterface,
    val viewLifecycleOwner: LifecycleOwner,
) : BaseDelegateMultiAdapter<Any, BaseViewHolder>(), LoadMoreModule, DraggableModule {

    companion object {
        /**
         * A scroll or drag pushes the click deadline this many milliseconds past the current
         * uptime. A screenshot or add-card tap within that window is dropped.
         */
        private const val NAVIGATION_CLICK_SUPPRESS_DURATION_MS = 500L
        /**
         * This is the partial-update payload. When convert receives it, a VerticalVH rebinds its
         * status views but keeps its current screenshot and does not call loadScreen.
         */
        private const val PAYLOAD_RUNTIME_STATE = "payload_runtime_state"
        const val TAG = "HomeCVMAdapter"
    }

    /**
     * When true, cards show the selection overlay, hide the menu and boot text, and skip expiry
     * reminders, and setData stops adding the add card. Assigning it directly does not rebind
     * anything; toggleBatchOperateMode also rebuilds the list.
     */
    var batchOperateMode = false

    /**
     * Invoked when a card's backup or restore animation is tapped. Those listeners are only set
     * while binding a phone whose taskType is 3 or 4.
     */
    var animationViewClick: (() -> Unit)? = null

    /**
     * When true, the Android logo is hidden on every card, whatever each card's own setting is. It
     * can only change through setSimpleMode, which also updates the attached cards right away.
     */
    var simpleModeEnabled = false
        private set

    /**
     * Only read by the status log line in bindVerticalVH.
     */
    var mShowRefresh = true

    /**
     * This is the density shared by all phone cards. The type delegate and both layout helpers
     * read it at bind time, so rows that are already bound keep their old density until they are
     * rebound.
     */
    var mViewSlotType = ViewSlotType.SINGLE

    /**
     * Receives every touch on a penetrate card's root. Its return value is ignored: the root
     * listener always returns false, so the card's other touch handling still runs.
     */
    var itemTouchListener: ((ItemHomeCvmPenetrateBinding, MotionEvent) -> Boolean)? = null

    /**
     * Asks the owner to fetch a fresh screenshot for a deviceListV2 phone. It is called when such
     * a card is attached and at the start of loadScreen.
     */
    var deviceListV2ScreenshotRequest: ((CloudVM) -> Unit)? = null
    /**
     * Checked for deviceListV2 phones of supplier type "2" or "4". A false answer makes loadScreen
     * return before any Glide request is made.
     */
    var hasFreshVolcanoScreenshot: ((CloudVM) -> Boolean)? = null
    /**
     * This class's own code never invokes it. The adapter instance is handed to LoadScreenListener
     * along with the screenshot key.
     */
    var deviceListV2ScreenshotImageResult: ((DeviceListV2ScreenshotImageKey, Boolean) -> Unit)? = null
    /**
     * Uptime in milliseconds up to which navigation clicks are ignored.
     * suppressNavigationClicksForScroll only ever moves it forward.
     */
    private var suppressNavigationClickUntil = 0L
    /**
     * Raw screen coordinates of the last ACTION_DOWN on any guarded view. All guarded views share
     * them, and later moves are measured against the touch slop from this point.
     */
    private var navigationDownX = 0f
    private var navigationDownY = 0f

    /**
     * VerticalVH holders that are attached to the window, kept in attach order. setSimpleMode and
     * the duration ticker iterate over it. Holders leave the set on detach and on recycle, so
     * off-screen cards are never refreshed.
     */
    private val attachedCardHolders = LinkedHashSet<VerticalVH>()
    /**
     * The running ticker returned by ExpiredTimerUtils.observe. startDurationRefresh returns early
     * while one is active, so resuming twice does not start a second ticker.
     */
    private var durationRefreshJob: Job? = null
    /**
     * True between ON_RESUME and ON_PAUSE or ON_DESTROY. The observer below is its only writer.
     */
    private var durationLifecycleActive = false
    /**
     * Starts the ticker on ON_RESUME and cancels it on ON_PAUSE or ON_DESTROY, so countdowns only
     * update while the screen is in the foreground. It also nulls the job so the next resume
     * creates a fresh one.
     */
    private val durationLifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                durationLifecycleActive = true
                startDurationRefresh()
            }

            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> {
                durationLifecycleActive = false
                durationRefreshJob?.cancel()
                durationRefreshJob = null
            }

            else -> Unit
        }
    }

    init {
        // getItemId supplies the stable ids: equipmentId for phones and the enum's hash for the
        // add card. This lets RecyclerView match rows to their holders when setNewInstance swaps
        // the list.
        setHasStableIds(true)
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<Any>() {
            override fun getItemType(data: List<Any>, position: Int): Int {
                // The ADD marker is compared by identity and gets its own type. Every other item
                // takes the current slot type, so all phone cards share one density at a time.
                // Example: for [vm, ADD] in FOUR mode, position 0 is type 2 and position 1 is type
                // 0.
                return if (data.getOrNull(position) === ViewSlotType.ADD) ViewSlotType.ADD.index else mViewSlotType.index
            }
        })
        // SINGLE, FOUR, NINE and SIXTEEN all register the same layout. onCreateViewHolder builds a
        // VerticalVH for each of them, and the card sizes differ only through
        // applyCardDensityLayout.
        getMultiTypeDelegate()
            ?.addItemType(ViewSlotType.ADD.index, R.layout.item_home_add_cvm)
            ?.addItemType(ViewSlotType.SINGLE.index, R.layout.item_home_cvm)
            ?.addItemType(ViewSlotType.FOUR.index, R.layout.item_home_cvm)
            ?.addItemType(ViewSlotType.NINE.index, R.layout.item_home_cvm)
            ?.addItemType(ViewSlotType.SIXTEEN.index, R.layout.item_home_cvm)
            ?.addItemType(ViewSlotType.PENETRATE.index, R.layout.item_home_cvm_penetrate)
        // Registering in init means the ticker starts as soon as the owner resumes, even before
        // any card has been bound.
        viewLifecycleOwner.lifecycle.addObserver(durationLifecycleObserver)
    }

    /** The phones ticked in batch mode, in list order. */
    val selectedList: List<CloudVM>
        get() = data.filterIsInstance<CloudVM>().filter { it.isSelected }

    /**
     * An alias for mViewSlotType. Setting it only stores the value and triggers no rebind.
     */
    var viewSlotType: ViewSlotType
        get() = mViewSlotType
        set(value) {
            mViewSlotType = value
        }

    /**
     * Does nothing when the mode is unchanged. Otherwise it reapplies logo visibility to attached
     * cards only; a detached card picks up the mode when onViewAttachedToWindow runs
     * applyAndroidLogoVisibility.
     */
    fun setSimpleMode(enabled: Boolean){
        if(simpleModeEnabled == enabled){
            return
        }
        simpleModeEnabled = enabled
        attachedCardHolders.forEach(::applyAndroidLogoVisibility)
    }

    /**
     * The card's own choice is stored on the holder before it is applied. That way, turning simple
     * mode off later can restore the logo the card wanted.
     */
    private fun setAndroidLogoVisible(holder: VerticalVH, visible: Boolean) {
        holder.normalModeAndroidLogoVisible = visible
        applyAndroidLogoVisibility(holder)
    }

    private fun applyAndroidLogoVisibility(holder: VerticalVH){
        val logoView = holder.mBinding.androidLogo
        // The logo is shown only when the card wants it and simple mode is off. Otherwise it is
        // set to GONE, which frees its layout space.
        logoView.visibleOrGone(holder.normalModeAndroidLogoVisible && !simpleModeEnabled)
    }

    /**
     * Example: a phone with equipmentId 42 gets id 42. The ADD enum returns its identity hash,
     * which stays the same for the life of the process.
     */
    override fun getItemId(position: Int): Long {
        val item = data[position]
        return if (item is CloudVM) item.equipmentId.toLong() else item.hashCode().toLong()
    }

    /**
     * Normalizes the list before handing it to the base adapter. Outside batch mode, a list with
     * no phones and no add card gets one appended. If any phone is granted to me, every add card
     * is removed, even in normal mode. Examples: [] becomes [ADD]; [granted vm, ADD] becomes
     * [granted vm]; [own vm] stays [own vm].
     */
    fun setData(data: List<Any>) {
        val mutableList = data.toMutableList()
        if (!batchOperateMode && mutableList.none { it is CloudVM } && mutableList.none { it === ViewSlotType.ADD }) {
            mutableList.add(ViewSlotType.ADD)
        }
        val firstAuthorizedDevice = mutableList.filterIsInstance<CloudVM>().firstOrNull { it.isGrantedToMe() }
        if (firstAuthorizedDevice != null) {
            mutableList.removeAll { it === ViewSlotType.ADD }
        }
        // setNewInstance replaces the backing list with this copy, so later changes to the
        // caller's list do not reach the adapter.
        setNewInstance(mutableList)
    }

    /**
     * Posts one row update for each phone whose id is in equipmentIds. Ids that are also in
     * reloadScreenshotIds get a full rebind that reloads the screenshot; the others get the
     * runtime payload, which rebinds status views only. Ids found only in reloadScreenshotIds are
     * ignored. Example: equipmentIds {1, 2} with reloadScreenshotIds {2} gives a payload update
     * for phone 1 and a full rebind for phone 2.
     */
    fun notifyRuntimeStatesChanged(equipmentIds: Set<Int>, reloadScreenshotIds: Set<Int> = emptySet()) {
        data.forEachIndexed { index, item ->
            val cloudVm = item as? CloudVM ?: return@forEachIndexed
            if (equipmentIds.contains(cloudVm.equipmentId)) {
                if (reloadScreenshotIds.contains(cloudVm.equipmentId)) {
                    notifyItemChanged(index)
                } else {
                    notifyItemChanged(index, PAYLOAD_RUNTIME_STATE)
                }
            }
        }
    }

    /** 批量操作模式 */
    fun toggleBatchOperateMode(enable: Boolean) {
        // The flag is set before setData runs so that setData sees the new mode. setData can still
        // remove the add card afterwards if some phone is granted to me.
        batchOperateMode = enable
        val mutableList = data.toMutableList()
        if (!enable) {
            // 添加云机的 item
            if (mutableList.none { it === ViewSlotType.ADD }) {
                mutableList.add(ViewSlotType.ADD)
            }
        } else {
            // 删除云机的 item
            mutableList.removeAll { it === ViewSlotType.ADD }
        }
        // Passes through setData, so the batch-mode and grant rules for the add card apply again
        // to the edited list.
        setData(mutableList)
    }

    /**
     * Matches on equipmentId rather than identity, so a refreshed copy of a phone still finds its
     * row. Returns null instead of -1 when the phone is absent.
     */
    fun getVmPosition(cloudVM: CloudVM): Int? {
        return data.indexOfFirst { it is CloudVM && (cloudVM.equipmentId == it.equipmentId) }.takeIf { it >= 0 }
    }

    /**
     * Moves the deadline to 500 ms after now, but never earlier than a deadline that is already
     * set further out. Example: at uptime 10,000 the deadline becomes 10,500; a second call at
     * 10,100 moves it to 10,600.
     */
    fun suppressNavigationClicksForScroll() {
        suppressNavigationClickUntil = maxOf(
            suppressNavigationClickUntil,
            SystemClock.uptimeMillis() + NAVIGATION_CLICK_SUPPRESS_DURATION_MS,
        )
    }

    /**
     * The check is inclusive, so a click at exactly the deadline is still dropped.
     */
    private fun shouldSuppressNavigationClick(): Boolean =
        SystemClock.uptimeMillis() <= suppressNavigationClickUntil

    /**
     * Both listeners only watch and return false, so the view's own click handling still runs.
     * They just mark scroll gestures so that onSafeClick can drop the click that follows.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun attachNavigationGestureGuard(view: View) {
        // Generic motion events with ACTION_SCROLL, such as a mouse wheel turning over the card,
        // start the suppression window.
        view.setOnGenericMotionListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_SCROLL) {
                suppressNavigationClicksForScroll()
            }
            false
        }
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Records the press origin here; ACTION_MOVE compares its raw coordinates
                    // against it.
                    navigationDownX = event.rawX
                    navigationDownY = event.rawY
                    // 鼠标按下但不是主键时按滚动处理
                    val fromMouse = (event.source and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE
                    val leftPressed = (event.buttonState and MotionEvent.BUTTON_PRIMARY) != 0
                    if (fromMouse && !leftPressed) {
                        suppressNavigationClicksForScroll()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: with a scaled slop of 24 px, a finger that moves 30 px horizontally
                    // from its down point starts the 500 ms window. A 10 px wobble does not, and
                    // the tap still counts.
                    val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
                    if (abs(event.rawX - navigationDownX) > touchSlop ||
                        abs(event.rawY - navigationDownY) > touchSlop
                    ) {
                        suppressNavigationClicksForScroll()
                    }
                }
                MotionEvent.ACTION_SCROLL -> suppressNavigationClicksForScroll()
            }
            false
        }
    }

    /**
     * Delegates straight to the base module factory.
     */
    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return super.addDraggableModule(baseQuickAdapter)
    }

    /**
     * Delegates straight to the base module factory.
     */
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return super.addLoadMoreModule(baseQuickAdapter)
    }

    /**
     * Picks a holder class by view type. Types that are not listed fall back to the base adapter's
     * creation from the layouts registered in init.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ViewSlotType.ADD.index -> {
                AddVH(parent)
            }

            ViewSlotType.SINGLE.index,
            ViewSlotType.FOUR.index,
            ViewSlotType.NINE.index,
            ViewSlotType.SIXTEEN.index -> {
                // All four densities get the same holder class. Their layout differences are
                // applied at bind time.
                VerticalVH(
                    ItemHomeCvmBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }

            ViewSlotType.PENETRATE.index -> {
                // Penetrate holders get the lifecycle owner. They are activated on attach and
                // deactivated on detach, through PenetrateItemLifecycle.
                PenetrateVH(
                    ItemHomeCvmPenetrateBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), viewLifecycleOwner
                )
            }

            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Dispatches by holder class. An AddVH ignores its item and only adapts to the current slot
     * type. Phone cards need a CloudVM item; a mismatched item is skipped.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        if (holder is AddVH) {
            holder.itemView.let {
                // Width and height are reset on every bind so the add card always spans its cell
                // and fits its content.
                it.layoutParams = it.layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // Clears any horizontal offset still left on a reused view.
            holder.itemView.translationX = 0f
            holder.mBinding.clEmptyDevice.gone()
            holder.mBinding.clAddCvm.visible()
            applyAddCardDensityLayout(holder)
            // The placeholder art follows the density: a large background for SINGLE, a small card
            // for FOUR, and the icon for every other type.
            when (mViewSlotType) {
                ViewSlotType.SINGLE -> {
                    holder.mBinding.itemImg.setImageResource(R.mipmap.img_cvm_backgroud)
                }

                ViewSlotType.FOUR -> {
                    holder.mBinding.itemImg.setImageResource(R.mipmap.img_cvm_small)
                }

                else -> {
                    holder.mBinding.itemImg.setImageResource(R.mipmap.img_icon)
                }
            }
        }
        if (holder is VerticalVH && item is CloudVM) {
            bindVerticalVH(holder, item)
        }
        if (holder is SimpleVH) {
            val cvm = item as? CloudVM ?: return
        }
        if (holder is HorizontalVH) {
            val cvm = item as? CloudVM ?: return
        }
        if (holder is PenetrateVH) {
            val cvm = item as? CloudVM ?: return
            bindPenetrateVH(holder, cvm)
        }
    }

    /**
     * Only a VerticalVH receiving the runtime payload takes the light path, which keeps the
     * current screenshot. Any other payload or holder falls through to a full convert.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        if (payloads.contains(PAYLOAD_RUNTIME_STATE) && holder is VerticalVH && item is CloudVM) {
            bindVerticalVH(holder, item, loadScreenshot = false)
            return
        }
        convert(holder, item)
    }

    /**
     * On attach, a deviceListV2 phone asks for a fresh screenshot, the logo is synced with the
     * current simple mode, and the holder joins the ticker set. An unbound position makes
     * getOrNull return null, which skips the screenshot request.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is VerticalVH) {
            (data.getOrNull(holder.bindingAdapterPosition) as? CloudVM)?.let { cvm ->
                if (cvm.deviceListV2) {
                    deviceListV2ScreenshotRequest?.invoke(cvm)
                }
            }
            applyAndroidLogoVisibility(holder)
            attachedCardHolders.add(holder)
        }
        // A penetrate card streams its phone while it is on screen.
        if (holder is PenetrateItemLifecycle) holder.activate()
    }

    /**
     * For a deviceListV2 phone of supplier type "2" or "4" with a screenshot load in flight, this
     * cancels the Glide request. It also clears loadingBatchScreenshot, so the next load is not
     * skipped as a same-source duplicate.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        if (holder is VerticalVH) {
            attachedCardHolders.remove(holder)
            holder.boundVm?.let { vm ->
                if (vm.deviceListV2 && vm.supplierType in setOf("2", "4") && holder.loadingBatchScreenshot != null) {
                    holder.mBinding.ivItemHomeCvmScreenshot.let(Glide::with).clear(holder.mBinding.ivItemHomeCvmScreenshot)
                    holder.loadingBatchScreenshot = null
                }
            }
        }
        if (holder is PenetrateItemLifecycle) holder.deactivate()
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Drops all per-binding state. A nulled tag no longer matches any screenshotMarker, so the
     * next bind always resets the image to the default background first.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        if (holder is VerticalVH) {
            attachedCardHolders.remove(holder)
            holder.boundVm = null
            holder.loadingBatchScreenshot = null
            holder.mBinding.ivItemHomeCvmScreenshot.let(Glide::with).clear(holder.mBinding.ivItemHomeCvmScreenshot)
            holder.mBinding.ivItemHomeCvmScreenshot.tag = null
        }
        super.onViewRecycled(holder)
    }

    /**
     * Renders one phone card. It resets shared pieces first (layout, reminder, spinner, overlays),
     * then applies state checks in order. Three cases return early: a stale deviceListV2 phone, a
     * phone that should show loading, and a status-config tip. Each of those skips everything
     * after it, including the permission checks at the end. loadScreenshot is false only on the
     * runtime payload path.
     */
    private fun bindVerticalVH(holder: VerticalVH, data: CloudVM, loadScreenshot: Boolean = true) {
        val binding = holder.mBinding
        holder.boundVm = data
        // The layout helpers run now and again in a posted runnable, so they are reapplied after
        // the current pass. The posted call reads the slot type when it runs and uses the phone
        // captured here.
        applyCardDensityLayout(holder)
        applyExpiringReminderLayout(holder, data)
        holder.itemView.post {
            applyCardDensityLayout(holder)
            applyExpiringReminderLayout(holder, data)
        }
        // VerticalVH.initView stored the RotateAnimation in this tag. Cancel and reset stop any
        // spin left over from an earlier bind; the branches below restart it only where a spinner
        // is shown.
        val refreshAnimation = binding.ivItemHomeCvmRefresh.tag as RotateAnimation
        refreshAnimation.cancel()
        refreshAnimation.reset()

        if (batchOperateMode && data.isSelected) {
            binding.clBatchSelected.visible()
        } else {
            binding.clBatchSelected.gone()
        }

        // The metered boot icon shows only for a non-stale, non-monthly phone outside batch mode
        // whose status is 2 or 5; in every other case the boot text shows instead, except in batch
        // mode. Example: status 2, pay-per-use, not batch gives the icon visible and the text
        // hidden.
        val meteredUnavailable = (data.deviceListV2 && data.stale) || batchOperateMode || data.isPayMonthly() ||
            (data.status != 2 && data.status != 5)
        binding.tvItemHomeCvmBoot.setVisible(!batchOperateMode && meteredUnavailable)
        binding.ivItemHomeCvmMeteredBoot.visibleOrGone(!meteredUnavailable)
        binding.ivItemHomeCvmMenu.setVisible(!batchOperateMode)
        // Raised to the front so that later overlays in the same parent do not cover the menu.
        binding.ivItemHomeCvmMenu.bringToFront()

        binding.tvItemHomeCvmName.text = data.padName

        val ivItemHomeCvmScreenshot = binding.ivItemHomeCvmScreenshot
        // The default image is only drawn when the view is empty, so a loaded screenshot is not
        // replaced here. The marker check below decides when to reset it.
        if (ivItemHomeCvmScreenshot.drawable == null) {
            showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
        }

        if (data.isGrantedToOther()) {
            binding.tvGrantState.text = context.getString(R.string.granted)
        } else if (data.isGrantedToMe()) {
            binding.tvGrantState.text = context.getString(R.string.granted_to_me)
        }
        binding.tvGrantState.visibleOrGone(data.isGrantedToOther() || data.isGrantedToMe())

        // Initial logo choice: true only when authorizedUserId is present and blank; a null id
        // gives false. The grant and task sections further down may override it.
        setAndroidLogoVisible(holder, data.authorizedUserId?.isBlank() == true)

        GlideUtils.loadWithCacheFallback(binding.androidLogo, data.androidVersionAvatar)
        // The scheduled startup time is shown only when startupTime is set and the common config's
        // appointment switch is on. Every other case shows the plain boot label.
        data.startupTime?.let {
            if (VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true) {
                binding.bootText.text = ResUtil.getString(
                    R.string.start_up_time_des,
                    TimeUtils.date2String(
                        Date(it),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                )
            } else {
                binding.bootText.text = ResUtil.getString(R.string.commons_boot)
            }
        } ?: run {
            binding.bootText.text = ResUtil.getString(R.string.commons_boot)
        }

        // Every status overlay is hidden before the branches below choose the one to show.
        binding.tvItemHomeCvmTaskStatus.visibility = View.GONE
        binding.flItemHomeCvmRefresh.visibility = View.GONE
        binding.flItemHomeCvmError.visibility = View.GONE
        binding.deviceMaintainLayout.visibility = View.GONE

        binding.tvStatusConfigTip.gone()

        // Example: status 4, pay-per-use, not stale, no recreate pending, cvmStatus 110 gives the
        // stopped banner with the "stopping" text. cvmStatus 117 never shows it.
        val shouldShowStopped = !data.isPayMonthly() && !(data.deviceListV2 && data.stale) && !data.recreateBootPending && data.cvmStatus != 117 &&
            (data.status == 2 || data.status == 4)
        binding.flItemHomeCvmStopped.visibleOrGone(shouldShowStopped)

        binding.tvItemHomeCvmStopped.setText(
            if (data.status == 2) {
                R.string.home_device_billing_stopped
            } else {
                R.string.home_device_billing_stopping
            }
        )
        // The reminder is hidden and the info row shown by default. handleDeviceOverdue swaps them
        // back when a reminder applies.
        binding.clTimeRemainingMonth.gone()
        binding.vTimeRemainingUnderlay.gone()
        binding.clItemHomeCvmInfo.visible()
        // The tag holds "equipmentId:bindingVersion". The image is reset when the holder shows
        // another phone or binding version, and also on every bind of a non-stale phone with
        // status 2, 4 or 5. Example: phone 7 at binding version 3 gives "7:3"; rebinding it with
        // status 1 keeps the current image.
        val screenshotMarker = "${data.equipmentId}:${data.bindingVersion}"
        val shouldResetScreenshot = ivItemHomeCvmScreenshot.tag != screenshotMarker ||
                (!data.stale && data.status in setOf(2, 4, 5))
        if (shouldResetScreenshot) {
            // 替换为默认图前先取消 Glide，避免旧请求写回。
            holder.loadingBatchScreenshot = null
            ivItemHomeCvmScreenshot.let(Glide::with).clear(ivItemHomeCvmScreenshot)
            showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
            ivItemHomeCvmScreenshot.tag = screenshotMarker
        }
        binding.lottieBackUpView.gone()

        binding.lottieRecoverView.gone()
        binding.tvStatusConfigTip.gone()

        // Runs before the early returns, so stale and loading cards still get their duration text
        // and color.
        bindDeviceDuration(data, holder)
        // A stale deviceListV2 phone shows only the syncing spinner, and binding stops there. Its
        // grant, task and permission sections are not applied.
        if (data.deviceListV2 && data.stale) {
            binding.tvItemHomeCvmBoot.gone()
            binding.ivItemHomeCvmMeteredBoot.gone()
            binding.llItemHomeCvmShutdown.gone()
            binding.flItemHomeCvmError.gone()
            binding.flItemHomeCvmRefresh.visible()
            binding.tvItemHomeCvmRefreshTitle.text = "设备状态同步中"
            binding.tvItemHomeCvmRefreshMsg.gone()
            binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
            binding.tvRenew.gone()
            return
        }

        // Status 2, 4 or 5 shows the shutdown overlay over the default image and hides the top
        // gradient.
        val shouldShowShutdownOverlay = data.status == 2 || data.status == 4 || data.status == 5
        if (shouldShowShutdownOverlay) {
            showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
            binding.llItemHomeCvmShutdown.visibility = View.VISIBLE
            binding.vItemHomeCvmTopGradient.visibility = View.GONE
        } else {
            binding.flItemHomeCvmRefresh.visibility = View.GONE
            binding.llItemHomeCvmShutdown.visibility = View.GONE
            binding.vItemHomeCvmTopGradient.visibility = View.VISIBLE
        }

        // taskType 4 picks the backup animation and any other type picks the recover one. Either
        // animation hides the logo.
        val shouldShowBackupRecover = data.canRenderStream() && (data.taskStatus == 0 || data.taskStatus == 1)
        if (shouldShowBackupRecover) {
            if (data.taskType != 4) {
                binding.lottieBackUpView.visibility = View.GONE
                binding.lottieRecoverView.visibility = View.VISIBLE
            } else {
                binding.lottieBackUpView.visibility = View.VISIBLE
                binding.lottieRecoverView.visibility = View.GONE
            }
            setAndroidLogoVisible(holder, false)
        } else {
            binding.lottieBackUpView.visibility = View.GONE
            binding.lottieRecoverView.visibility = View.GONE
            // With no task animation, a grant label hides the logo and its absence shows it. This
            // replaces the choice made from authorizedUserId above.
            val shouldShowGrantState = data.isGrantedToOther() || data.isGrantedToMe()
            if (shouldShowGrantState) {
                binding.tvGrantState.visible()
                setAndroidLogoVisible(holder, false)
            } else {
                binding.tvGrantState.gone()
                setAndroidLogoVisible(holder, true)
            }
        }

        // A loading phone shows only the spinner over the default image and stops here. The title
        // depends on whether a recreate-and-boot is pending.
        if (data.shouldShowLoading()) {
            binding.tvItemHomeCvmBoot.gone()
            binding.ivItemHomeCvmMeteredBoot.gone()
            binding.llItemHomeCvmShutdown.gone()
            binding.tvStatusConfigTip.gone()
            binding.flItemHomeCvmRefresh.visible()
            binding.tvItemHomeCvmRefreshTitle.text = if (data.recreateBootPending) {
                "正在重新创建并开机"
            } else {
                ResUtil.getString(R.string.loading)
            }
            binding.tvItemHomeCvmRefreshMsg.gone()
            binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
            showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
            return
        }

        // Status 1 or 3 is the only path that goes through the cvmStatus branches below.
        if (data.status == 1 || data.status == 3) {
            Log.i(
                TAG,
                "status :${data.status} mShowRefresh " + mShowRefresh + ", cvm status=${data.cvmStatus}"
            )

            val cvmStatus = data.getStatusConfig()

            binding.tvStatusConfigTip.gone()
            // A config tip replaces all per-code rendering when cvmStatus isn't 114, a status
            // config exists, canGetIn() is false, and the config's own cvmStatus is above 107; a
            // null config code counts as 0. Example: config code 110 with canGetIn false shows the
            // tip text and returns.
            val cfgTip = if (
                data.cvmStatus != 114 &&
                cvmStatus != null &&
                !cvmStatus.canGetIn() &&
                (cvmStatus.cvmStatus ?: 0) > 107
            ) {
                cvmStatus
            } else {
                null
            }
            if (cfgTip != null) {
                binding.tvStatusConfigTip.visible()
                binding.tvStatusConfigTip.text = cfgTip.copywriting
                return
            }

            // Each listed cvmStatus chooses the overlay and the screenshot handling. A code that
            // is not listed leaves the state reset above.
            when (data.cvmStatus) {
                107, 116 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshTitle.text = ResUtil.getString(
                        if (data.cvmStatus == 116) R.string.device_clean_memory_pending
                        else R.string.update_rom_please_wait
                    )
                    binding.tvItemHomeCvmRefreshMsg.visibility = View.GONE
                    binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
                    showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
                }

                // Code 101 loads the live screenshot and checks the expiry reminder, passing the
                // layout position.
                101 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.GONE
                    setTaskStatus(data, holder)
                    if (loadScreenshot) loadScreen(data, holder, refreshAnimation)
                    handleDeviceOverdue(data, holder, holder.layoutPosition)
                }

                // Maintenance clears the screenshot bitmap. renderMaintenance decides between the
                // maintenance notice and the expiry reminder.
                106 -> {
                    renderMaintenance(data, holder)
                    ivItemHomeCvmScreenshot.setImageBitmap(null)
                }

                // A reset failure always offers retry. Only supplier type "1" also gets the
                // new-device button.
                105 -> {
                    ivItemHomeCvmScreenshot.setImageBitmap(null)
                    binding.tvItemHomeCvmErrorRetry.visible()
                    if (data.supplierType == "1") {
                        binding.deviceMaintainLayout.visibility = View.GONE
                        binding.flItemHomeCvmError.visibility = View.VISIBLE
                        binding.tvItemHomeCvmErrorTitle.text =
                            ResUtil.getString(R.string.home_cvm_reset_fail)
                        binding.tvItemHomeCvmErrorNewDevice.visible()
                        binding.tvItemHomeCvmErrorNewDevice.text =
                            ResUtil.getString(R.string.commons_auto_new_device)
                    } else {
                        binding.deviceMaintainLayout.visibility = View.GONE
                        binding.flItemHomeCvmError.visibility = View.VISIBLE
                        binding.tvItemHomeCvmErrorTitle.text =
                            ResUtil.getString(R.string.home_cvm_reset_fail)
                        binding.tvItemHomeCvmErrorNewDevice.gone()
                    }
                }

                103 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshTitle.text =
                        ResUtil.getString(R.string.home_cvm_resetting_title)
                    binding.tvItemHomeCvmRefreshMsg.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshMsg.text =
                        ResUtil.getString(R.string.home_cvm_resetting_msg)
                    binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
                    showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
                }

                104 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmError.visibility = View.VISIBLE
                    binding.tvItemHomeCvmErrorTitle.text =
                        ResUtil.getString(R.string.home_cvm_reboot_fail)
                    binding.ivItemHomeCvmScreenshot.setImageBitmap(null)
                    binding.tvItemHomeCvmErrorRetry.visible()
                    // As with 105, only supplier type "1" can offer a new device after a reboot
                    // failure.
                    binding.tvItemHomeCvmErrorNewDevice.visibleOrGone(data.supplierType == "1")
                }

                102 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshTitle.text =
                        ResUtil.getString(R.string.home_cvm_rebooting_title)
                    binding.tvItemHomeCvmRefreshMsg.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshMsg.text =
                        ResUtil.getString(R.string.home_cvm_rebooting_msg)
                    binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
                    showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
                }

                99 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshTitle.text = ResUtil.getString(R.string.loading)
                    binding.tvItemHomeCvmRefreshMsg.visibility = View.GONE
                    binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
                    showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
                }

                // Codes 100 and 114 are handled the same way as 101.
                100, 114 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.GONE
                    setTaskStatus(data, holder)
                    if (loadScreenshot) loadScreen(data, holder, refreshAnimation)
                    handleDeviceOverdue(data, holder, holder.layoutPosition)
                }

                117 -> {
                    binding.deviceMaintainLayout.visibility = View.GONE
                    binding.flItemHomeCvmRefresh.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshTitle.text =
                        ResUtil.getString(R.string.home_cvm_change_machine_title)
                    binding.tvItemHomeCvmRefreshMsg.visibility = View.VISIBLE
                    binding.tvItemHomeCvmRefreshMsg.text =
                        ResUtil.getString(R.string.home_cvm_change_machine_msg)
                    binding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
                    showDefaultScreenshot(ivItemHomeCvmScreenshot, data.androidVersion)
                }
            }

            // Runs after the code branches, so its spinner title overrides whatever overlay a
            // branch showed. The screenshot still loads underneath when loadScreenshot is true.
            if (data.waitMaintenance == true) {
                binding.deviceMaintainLayout.visibility = View.GONE
                binding.flItemHomeCvmRefresh.visibility = View.VISIBLE
                binding.tvItemHomeCvmRefreshTitle.text = ResUtil.getString(R.string.home_cvm_wait_maintenance)
                if (loadScreenshot) {
                    loadScreen(data, holder, refreshAnimation)
                }
            }
        }

        // Every deviceListV2 phone that reaches this point gets task status. The legacy flow only
        // sets it inside the codes 100, 101 and 114 above.
        if (data.deviceListV2) {
            setTaskStatus(data, holder)
        }

        // These permission checks run last, so they override any branch above that showed retry or
        // new-device.
        when (data.cvmStatus) {
            104 -> {
                if (!data.canPerformOperation(DeviceOperationPermission.REBOOT)) {
                    binding.tvItemHomeCvmErrorRetry.gone()
                }
            }
            105 -> {
                if (!data.canPerformOperation(DeviceOperationPermission.RESET)) {
                    binding.tvItemHomeCvmErrorRetry.gone()
                }
            }
        }
        if (!data.canPerformOperation(DeviceOperationPermission.REPLACE)) {
            binding.tvItemHomeCvmErrorNewDevice.gone()
        }

    }


    /**
     * Without a time from ExpiredTimerUtils the text is "--" and the color is left unchanged.
     * Phones granted to me count down the raw authorization expiry; all others use the regular
     * one. Monthly phones show the time remaining or an expired label. A running pay-per-use phone
     * shows the time since bootTime. Every other case shows an empty string.
     */
    private fun bindDeviceDuration(data: CloudVM, holder: VerticalVH) {
        val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis() ?: run {
            holder.mBinding.tvDuration.text = "--"
            return
        }

        val binding = holder.mBinding
        val timestamp = if (data.isGrantedToMe()) {
            data.authorizedExpirationTimeTampRaw
        } else {
            data.authorizedExpirationTimeTamp
        }
        val hasTimestamp = timestamp > 0L
        // A monthly phone with timestamp 0 is neither active nor expired, so it falls through to
        // the empty text.
        val activeMonthly = data.isPayMonthly() && timestamp > currentTimeMillis
        val expiredMonthly = data.isPayMonthly() && hasTimestamp && timestamp <= currentTimeMillis
        binding.tvDuration.text = when {
            activeMonthly -> {
                val remainingTextParams = AppTimeUtils.getTimeSpanAuto(currentTimeMillis, timestamp)

                if (data.isGrantedToMe()) StringUtils.getString(R.string.auth_remain_duration) + "：" + remainingTextParams
                else StringUtils.getString(R.string.vm_left_duration, remainingTextParams)
            }
            expiredMonthly -> {
                if (data.isGrantedToMe()) StringUtils.getString(R.string.auth_remain_duration) + "：" +
                    StringUtils.getString(R.string.vm_expired_label)
                else StringUtils.getString(R.string.vm_expired_label)
            }
            !data.isPayMonthly() && !data.stale && data.canRenderStream() && data.bootTime > 0L -> {
                StringUtils.getString(
                    R.string.vm_boot_duration,
                    AppTimeUtils.getTimeSpanAuto(data.bootTime, currentTimeMillis)
                )
            }
            else -> ""
        }

        // Three days in milliseconds, which is 259,200,000.
        val warningThreshold = 3 * 24 * 60 * 60 * 1000L
        // Example: a monthly phone expiring 2 days from now is active, and 172,800,000 is below
        // the threshold, so its text turns to the warning color. At 4 days it stays normal. An
        // expired phone is always highlighted.
        val shouldHighlight = expiredMonthly || (activeMonthly && timestamp - currentTimeMillis < warningThreshold)
        binding.tvDuration.setTextColor(
            ResUtil.getColor(
                if (shouldHighlight) R.color.home_device_duration_warning
                else R.color.home_device_duration_normal
            )
        )
        // The renew button is always hidden here; handleDeviceOverdue shows btnRenewMonth instead.
        binding.tvRenew.gone()
    }

    /**
     * Converts dp to px using the responsive scale.
     */
    private fun dpForAddCard(holder: BaseViewHolder, value: Float): Int =
        holder.itemView.responsiveDp(value)

    /**
     * dims holds [icon size, icon padding, text size in sp, text top margin], all scaled. Example:
     * SINGLE gives a 96 dp icon with 12 dp padding and 14 sp text placed 12 dp below it. PENETRATE
     * and any other type use the FOUR values.
     */
    private fun applyAddCardDensityLayout(holder: AddVH) {
        val dims = when (mViewSlotType) {
            ViewSlotType.SINGLE -> floatArrayOf(96f, 12f, 14f, 12f)
            ViewSlotType.FOUR -> floatArrayOf(72f, 10f, 12f, 9f)
            ViewSlotType.NINE -> floatArrayOf(48f, 6f, 10f, 7f)
            ViewSlotType.SIXTEEN -> floatArrayOf(36f, 4f, 8.5f, 5f)
            else -> floatArrayOf(72f, 10f, 12f, 9f)
        }
        holder.mBinding.ivAddCvm.layoutParams = holder.mBinding.ivAddCvm.layoutParams.also { lp ->
            lp.width = dpForAddCard(holder, dims[0])
            lp.height = dpForAddCard(holder, dims[0])
        }
        val addPadding = dpForAddCard(holder, dims[1])
        holder.mBinding.ivAddCvm.setPadding(addPadding, addPadding, addPadding, addPadding)
        holder.mBinding.tvCreateCvm.textSize = holder.itemView.responsiveSp(dims[2])
        (holder.mBinding.tvCreateCvm.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            dpForAddCard(holder, dims[3])
    }

    /**
     * Per-density card sizes. The Int fields are in dp and are scaled through cardDp; titleSize
     * and timeSize are in sp.
     */
    private data class CardDensitySpec(
        val infoHeight: Int,
        val infoPadding: Int,
        val titleSize: Float,
        val timeSize: Float,
        val titleTopMargin: Int,
        val timeTopMargin: Int,
        val actionSize: Int,
        val actionPadding: Int,
        val topBarHeight: Int,
        val topActionSize: Int,
        val topActionPadding: Int,
    )

    /**
     * dp to px with the responsive scale, rounded to the nearest pixel.
     */
    private fun cardDp(holder: BaseViewHolder, value: Int): Int =
        holder.itemView.responsiveDp(value.toFloat())

    /**
     * Scales sp by the responsive factor only. TextView.textSize then applies the font scaling.
     */
    private fun cardSp(holder: BaseViewHolder, value: Float): Float =
        holder.itemView.responsiveSp(value)

    /**
     * Plain dp to px with rounding, ignoring the responsive scale. Example: 32 dp at density 2.75
     * gives 88 + 0.5, which truncates to 88 px.
     */
    private fun cardFixedDp(holder: BaseViewHolder, value: Int): Int =
        (value * holder.itemView.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Applies the current density's sizes to a card. The specs for PENETRATE and unknown types
     * match FOUR.
     */
    private fun applyCardDensityLayout(holder: VerticalVH) {
        val spec = when (mViewSlotType) {
            ViewSlotType.SINGLE -> CardDensitySpec(56, 10, 13f, 11f, 7, 3, 40, 10, 32, 32, 4)
            ViewSlotType.FOUR -> CardDensitySpec(50, 8, 12f, 10f, 5, 2, 34, 8, 28, 28, 4)
            ViewSlotType.NINE -> CardDensitySpec(40, 6, 10f, 8f, 3, 1, 28, 7, 24, 24, 3)
            ViewSlotType.SIXTEEN -> CardDensitySpec(32, 4, 8f, 7f, 2, 0, 24, 6, 20, 20, 2)
            else -> CardDensitySpec(50, 8, 12f, 10f, 5, 2, 34, 8, 28, 28, 4)
        }
        val binding = holder.mBinding
        /**
         * The radius is rounded up to whole pixels and added to several offsets. Example: a 16.3
         * px radius gives 17.
         */
        val previewRadius = ceil(binding.cvItemHomeCvmPreview.radius).toInt()

        // 信息区不裁剪，高度在固定内容高度上加上预览圆角。
        binding.clItemHomeCvmInfo.clipToOutline = false
        binding.clItemHomeCvmInfo.outlineProvider = null
        /**
         * Example: a content height of 60 px and a radius of 17 px give a 77 px info area, with
         * its top margin forced to 0.
         */
        binding.clItemHomeCvmInfo.layoutParams = binding.clItemHomeCvmInfo.layoutParams.also { lp ->
            lp.height = holder.itemView.resources
                .getDimensionPixelSize(R.dimen.home_device_info_content_height) + previewRadius
            (lp as? ViewGroup.MarginLayoutParams)?.topMargin = 0
        }
        binding.clItemHomeCvmInfo.setPadding(
            cardDp(holder, spec.infoPadding), 0,
            cardDp(holder, spec.infoPadding), 0
        )

        /**
         * The name and duration sizes are fixed at 14 sp and 12 sp; spec.titleSize and
         * spec.timeSize are not used for them.
         */
        binding.tvItemHomeCvmName.textSize = 14f
        (binding.tvItemHomeCvmName.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
            cardDp(holder, spec.titleTopMargin) + previewRadius
        binding.tvDuration.textSize = 12f
        (binding.tvDuration.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = cardDp(holder, spec.timeTopMargin)
            // The duration's bottom margin reuses titleTopMargin, so the gaps above the title and
            // below the duration stay equal.
            bottomMargin = cardDp(holder, spec.titleTopMargin)
        }
        binding.ivItemHomeCvmMeteredBoot.layoutParams = binding.ivItemHomeCvmMeteredBoot.layoutParams.also { lp ->
            lp.width = cardDp(holder, spec.actionSize)
            lp.height = cardDp(holder, spec.actionSize)
        }
        val actionRadius = when (mViewSlotType) {
            ViewSlotType.SINGLE -> 10f
            ViewSlotType.SIXTEEN -> 6f
            else -> 8f
        }
        (binding.ivItemHomeCvmMeteredBoot.background.mutate() as? GradientDrawable)
            ?.cornerRadius = holder.itemView.responsiveDp(actionRadius).toFloat()
        (cardDp(holder, spec.actionPadding)).let {
            binding.ivItemHomeCvmMeteredBoot.setPadding(it, it, it, it)
        }
        /**
         * The boot icon and renew button are shifted down by half the preview radius, lining them
         * up with the info area, which grew by the full radius.
         */
        binding.ivItemHomeCvmMeteredBoot.translationY = previewRadius / 2f
        binding.tvRenew.translationY = previewRadius / 2f
        binding.tvRenew.layoutParams = binding.tvRenew.layoutParams.also { lp ->
            lp.width = cardDp(holder, spec.actionSize)
        }

        /**
         * The spacer, logo and menu use fixed dp, so they keep the same size at every density and
         * responsive scale.
         */
        binding.space1.layoutParams = binding.space1.layoutParams.also { lp ->
            lp.height = cardFixedDp(holder, 32)
        }
        binding.androidLogo.layoutParams = binding.androidLogo.layoutParams.also { lp ->
            lp.width = cardFixedDp(holder, 56)
            lp.height = cardFixedDp(holder, 24)
        }

        /**
         * tipValues holds [text size in sp, horizontal padding, vertical padding, translationY].
         * The padding and offset values go through toInt, so only whole dp are used.
         */
        val tipValues = when (mViewSlotType) {
            ViewSlotType.SINGLE -> floatArrayOf(12f, 6f, 3f, 0f)
            ViewSlotType.FOUR -> floatArrayOf(10f, 5f, 2f, 1f)
            ViewSlotType.NINE -> floatArrayOf(8f, 3f, 1f, 2f)
            ViewSlotType.SIXTEEN -> floatArrayOf(8f, 3f, 1f, 2f)
            else -> floatArrayOf(10f, 5f, 2f, 1f)
        }
        binding.tvGrantState.run {
            textSize = cardSp(holder, tipValues[0])
            val paddingHorizontal = cardDp(holder, tipValues[1].toInt())
            val paddingVertical = cardDp(holder, tipValues[2].toInt())
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            translationY = cardDp(holder, tipValues[3].toInt()).toFloat()
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        binding.ivItemHomeCvmMenu.layoutParams = binding.ivItemHomeCvmMenu.layoutParams.also { lp ->
            lp.width = cardFixedDp(holder, 32)
            lp.height = cardFixedDp(holder, 32)
        }
        cardFixedDp(holder, 4).let { binding.ivItemHomeCvmMenu.setPadding(it, it, it, it) }
    }

    /**
     * Resets the monthly reminder views to a compact shape before they are shown. NINE and SIXTEEN
     * count as compact: they get 9 sp text, a 10 sp button and a 28 dp button. Texts stay on one
     * line with ellipsis until the sign expiration has passed; after that they wrap without limit.
     */
    private fun applyExpiringReminderLayout(holder: VerticalVH, data: CloudVM) {
        val binding = holder.mBinding
        val compactSlot = mViewSlotType == ViewSlotType.NINE || mViewSlotType == ViewSlotType.SIXTEEN
        val smallTextSize = if (compactSlot) 9f else 12f

        binding.clTimeRemainingMonth.run {
            translationY = 0f
            minimumHeight = 0
            layoutParams = layoutParams.also { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }
            val reminderPadding = reminderDp(holder, 8)
            setPadding(reminderPadding, reminderPadding, reminderPadding, reminderPadding)
        }
        binding.vTimeRemainingUnderlay.layoutParams =
            binding.vTimeRemainingUnderlay.layoutParams.also { it.height = reminderDp(holder, 16) }
        binding.ivTimeRemainingClose.run {
            layoutParams = layoutParams.also {
                it.width = reminderDp(holder, 20)
                it.height = reminderDp(holder, 20)
            }
            val closePadding = reminderDp(holder, 3)
            setPadding(closePadding, closePadding, closePadding, closePadding)
        }

        listOf(
            binding.tvStrongTitleMonth,
            binding.tvTimeRemainingMonth,
            binding.tvGrantRemainingMonth,
        ).forEach { textView ->
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                textView,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE,
            )
            // ExpiredTimerUtils decides whether the sign expiration has passed. Once it has, the
            // full renewal text may wrap.
            val forceFullText = ExpiredTimerUtils.isExpired(data.signExpirationTimeTamp)
            textView.isSingleLine = !forceFullText
            textView.maxLines = if (forceFullText) Int.MAX_VALUE else 1
            textView.ellipsize = if (forceFullText) null else TextUtils.TruncateAt.END
            textView.includeFontPadding = false
            textView.textSize = smallTextSize
            textView.setLineSpacing(0f, 1f)
            val params = textView.layoutParams as ConstraintLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topMargin = reminderDp(holder, if (textView == binding.tvStrongTitleMonth) 4 else 6)
            params.bottomMargin = 0
            if (textView != binding.tvStrongTitleMonth) {
                // 0 equals ConstraintLayout's PARENT_ID. Compact slots stretch these texts to the
                // parent's end; larger ones stop at the title's end.
                params.endToEnd = if (compactSlot) 0 else binding.tvStrongTitleMonth.id
            }
            textView.layoutParams = params
        }

        binding.btnRenewMonth.run {
            translationY = 0f
            minimumHeight = 0
            minHeight = 0
            setPadding(0, 0, 0, 0)
            textSize = if (compactSlot) 10f else 12f
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = reminderDp(holder, if (compactSlot) 28 else 32)
            // The button is always anchored under tvGrantRemainingMonth, even though that view is
            // hidden when the reminder is shown.
            params.topToBottom = binding.tvGrantRemainingMonth.id
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topMargin = reminderDp(holder, 8)
            params.bottomMargin = 0
            params.marginEnd = 0
            layoutParams = params
        }
    }

    /**
     * Fixed dp to px without the responsive scale, using the same rounding as cardFixedDp.
     */
    private fun reminderDp(holder: VerticalVH, value: Int): Int =
        (value * holder.itemView.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Example: a scale of 1.2, density 3 and 10 dp give 36 + 0.5, which truncates to 36 px.
     */
    private fun View.responsiveDp(value: Float): Int =
        (value * ResponsiveLayout.scale(resources) * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Scales sp by the responsive factor only. Density is applied later when the text size is set.
     */
    private fun View.responsiveSp(value: Float): Float =
        value * ResponsiveLayout.scale(resources)

    /**
     * Hides the reminder and its underlay and brings the info row back.
     */
    private fun clearExpiryReminder(holder: VerticalVH) {
        holder.mBinding.clTimeRemainingMonth.gone()
        holder.mBinding.vTimeRemainingUnderlay.gone()
        holder.mBinding.clItemHomeCvmInfo.visible()
    }

    /**
     * Passes whether the phone is monthly and in its protection period. renderMaintenanceExpiry
     * decides which of the three callbacks run. The maintenance notice stays hidden while
     * waitMaintenance is true.
     */
    private fun renderMaintenance(data: CloudVM, holder: VerticalVH) {
        renderMaintenanceExpiry(
            data.isPayMonthly() && data.isDeviceProtectionPeriod(),
            clearReminder = { clearExpiryReminder(holder) },
            showMaintenance = { maintaining ->
                holder.mBinding.deviceMaintainLayout.visibleOrGone(maintaining && data.waitMaintenance != true)
                holder.mBinding.deviceMaintainDuration.text = data.maintainContent
            },
            showExpiry = { handleDeviceOverdue(data, holder, holder.bindingAdapterPosition) },
        )
    }

    /**
     * Shows the expiry reminder only after passing every gate, in this order: the time is known,
     * batch mode is off, the phone is not waiting for maintenance, it is not granted to me, the
     * user has not dismissed the reminder, it is monthly, and its expiry is less than
     * TIP_MIN_SECOND away.
     */
    private fun handleDeviceOverdue(data: CloudVM, holder: VerticalVH, position: Int) {
        clearExpiryReminder(holder) // 先隐藏到期提醒

        // Without a known time the reminder stays cleared and nothing else changes.
        val currentTimeMillis = ExpiredTimerUtils.currentTimeMillis() ?: return

        // 批量操作中、等待维护或授权给我的设备不显示到期提醒
        if (batchOperateMode || data.waitMaintenance == true || data.isGrantedToMe()) {
            clearExpiryReminder(holder)
            return
        }

        // 用户关闭过提醒后不再显示
        if (!ExpiringDeviceReminderStore.shouldShow(data.equipmentId.toLong())) {
            holder.mBinding.clTimeRemainingMonth.gone()
            holder.mBinding.vTimeRemainingUnderlay.gone()
            holder.mBinding.clItemHomeCvmInfo.visible()
            return
        }

        // 非包月设备不显示到期提醒
        if (data.isPayMonthly().not()) {
            clearExpiryReminder(holder)
            return
        }

        val now = Date(currentTimeMillis)
        val date = Date(data.signExpirationTimeTamp)

        val diff = date.time - now.time

        // Any negative diff also passes, so phones that have already expired keep their reminder.
        // A click opens RenewDeviceActivity with this phone's purchase details.
        if (diff < TIP_MIN_SECOND) {
            holder.mBinding.btnRenewMonth.setOnClickListener {
                RenewDeviceActivity.start(
                    context,
                    RenewParameters(
                        data.goodId,
                        data.configId,
                        data.equipmentId.toString(),
                        data.padName,
                        data.getSubCode(),
                        data.signExpirationTimeTamp,
                        data,
                    )
                )
            }
            holder.mBinding.btnRenewMonth.visibleOrGone(data.isGrantedToMe().not())
            holder.mBinding.flItemHomeCvmRefresh.gone()
            // This overload renders the countdown or the expired message using the two dates.
            handleDeviceOverdue(date, now, holder, position, data)
        } else {
            clearExpiryReminder(holder)
        }
    }

    /**
     * Renders the reminder panel and hides the info row. It shows a countdown while time remains
     * and the configured renewal message once expired. A diff of exactly TIP_MIN_SECOND or more
     * matches neither case and leaves the texts as they were.
     */
    private fun handleDeviceOverdue(date: Date, nowDate: Date, holder: VerticalVH, position: Int, data: CloudVM) {
        val timeDiff = date.time - nowDate.time
        listOf(
            holder.mBinding.tvStrongTitleMonth,
            holder.mBinding.tvTimeRemainingMonth,
        ).forEach { textView ->
            textView.isSingleLine = timeDiff > 0
            textView.maxLines = if (timeDiff > 0) 1 else Int.MAX_VALUE
            textView.ellipsize = if (timeDiff > 0) TextUtils.TruncateAt.END else null
        }
        holder.setVisible(R.id.cl_time_remaining_month, true)
        holder.mBinding.vTimeRemainingUnderlay.visible()
        holder.mBinding.clItemHomeCvmInfo.invisible()
        holder.mBinding.tvGrantRemainingMonth.gone()
        Log.d("HomeCVMAdapter", "nowDate=$nowDate, date=$date, diff=$timeDiff")

        when {
            timeDiff in 1 until TIP_MIN_SECOND -> {
                // Example: 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds. Only the
                // day, hour and minute parts reach the text, and zero parts are left out. Under a
                // minute left gives an empty time string.
                val day = timeDiff / (1000 * 60 * 60 * 24)
                val hour = timeDiff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
                val minute = timeDiff % (1000 * 60 * 60) / (1000 * 60)
                val second = timeDiff % (1000 * 60) / (1000)
                var time = ""
                if (day > 0) {
                    time += "${day}${StringUtils.getString(R.string.time_format_day)}"
                }
                if (hour > 0) {
                    time += "${hour}${StringUtils.getString(R.string.time_format_hour)}"
                }
                if (minute > 0) {
                    time += "${minute}${StringUtils.getString(R.string.time_format_minute)}"
                }
                holder.mBinding.tvStrongTitleMonth.visible()
                holder.mBinding.tvStrongTitleMonth.text =
                    StringUtils.getString(R.string.time_remaining_tip)
                holder.mBinding.tvTimeRemainingMonth.visible()
                val str = StringUtils.getString(R.string.time_remaining_format, time)
                Log.d("HomeCVMAdapter", "str=$str")
                holder.mBinding.tvTimeRemainingMonth.text = str
            }

            // Once expired, the countdown line hides. The title shows the config's renewal
            // message, or hides too when that message is null or blank.
            timeDiff <= 0 -> {
                holder.mBinding.tvTimeRemainingMonth.gone()

                val msg = VmosHelper.getCommonConfig()?.renewalReminderMsg
                if (msg.isNullOrBlank()) {
                    holder.mBinding.tvStrongTitleMonth.gone()
                } else {
                    holder.mBinding.tvStrongTitleMonth.visible()
                    holder.mBinding.tvStrongTitleMonth.text = msg
                }
            }
        }
    }

    /**
     * Each bind replaces the root touch listener, so the forwarded callback always reads the
     * current itemTouchListener.
     */
    private fun bindPenetrateVH(holder: PenetrateVH, vm: CloudVM) {
        holder.mBinding.root.setOnTouchListener { _, event ->
            itemTouchListener?.invoke(holder.mBinding, event)
            false
        }

        holder.onBindData(
            vm
        )
    }

    /**
     * Forces center-crop so the default art fills the card, even after a transformed screenshot
     * changed the scale type.
     */
    private fun showDefaultScreenshot(imageView: ImageView, androidVersion: String?) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(getResBg(androidVersion))
    }

    /**
     * Only the exact string "8" selects the O background. Null and every other version get the Q
     * background.
     */
    fun getResBg(androidVersion: String?): Int {
        if (androidVersion == "8") {
            return R.mipmap.android_o_bg
        }
        return R.mipmap.android_q_bg
    }

    /**
     * For taskType 3 or 4, status 0 shows a waiting label, 1 shows the animation, 2 shows success,
     * and 3, 4 or 7 show failure. Type 4 uses backup texts and any other type uses restore texts.
     * No branch hides the label; bindVerticalVH hides it before calling. Other deviceListV2 phones
     * get generic task texts, and every one of them uses the yellow style.
     */
    private fun setTaskStatus(data: CloudVM, holder: VerticalVH) {
        val binding = holder.mBinding
        if (data.taskType == 3 || data.taskType == 4) {
            if (data.taskStatus == 0) {
                binding.tvItemHomeCvmTaskStatus.visibility = View.VISIBLE
                binding.tvItemHomeCvmTaskStatus.text = if (data.taskType != 4) {
                    ResUtil.getString(R.string.home_cvm_item_restore_wait)
                } else {
                    ResUtil.getString(R.string.home_cvm_item_backup_wait)
                }
                binding.tvItemHomeCvmTaskStatus.setBackgroundResource(R.drawable.shape_rect_solid_yellow_primary_c46)
                binding.tvItemHomeCvmTaskStatus.setTextColor(ResUtil.getColor(R.color.yellow_secondary))
            } else if (data.taskStatus == 1) {
                setAndroidLogoVisible(holder, false)
                if (data.taskType != 4) {
                    binding.lottieBackUpView.visibility = View.GONE
                    binding.lottieRecoverView.visibility = View.VISIBLE
                } else {
                    binding.lottieBackUpView.visibility = View.VISIBLE
                    binding.lottieRecoverView.visibility = View.GONE
                }
            } else if (data.taskStatus == 2) {
                setAndroidLogoVisible(holder, false)
                binding.tvItemHomeCvmTaskStatus.visibility = View.VISIBLE
                binding.tvItemHomeCvmTaskStatus.text = if (data.taskType != 4) {
                    ResUtil.getString(R.string.home_cvm_item_restore_success)
                } else {
                    ResUtil.getString(R.string.home_cvm_item_backup_success)
                }
                binding.tvItemHomeCvmTaskStatus.setBackgroundResource(R.drawable.shape_round_green_primary)
                binding.tvItemHomeCvmTaskStatus.setTextColor(ResUtil.getColor(R.color.white))
                binding.lottieBackUpView.visibility = View.GONE
                binding.lottieRecoverView.visibility = View.GONE
            } else if (data.taskStatus == 3 || data.taskStatus == 4 || data.taskStatus == 7) {
                setAndroidLogoVisible(holder, false)
                binding.tvItemHomeCvmTaskStatus.visibility = View.VISIBLE
                binding.tvItemHomeCvmTaskStatus.text = if (data.taskType != 4) {
                    ResUtil.getString(R.string.home_cvm_item_restore_failure)
                } else {
                    ResUtil.getString(R.string.home_cvm_item_backup_failure)
                }
                binding.tvItemHomeCvmTaskStatus.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                binding.tvItemHomeCvmTaskStatus.setTextColor(ResUtil.getColor(R.color.white))
            }
            // The animation click listeners are set only in this branch, so cards with other task
            // types keep whatever listener they had before.
            binding.lottieBackUpView.setOnClickListener {
                animationViewClick?.invoke()
            }
            binding.lottieRecoverView.setOnClickListener {
                animationViewClick?.invoke()
            }

        } else if (data.deviceListV2) {
            val textRes = when (data.taskStatus) {
                0 -> R.string.device_task_wait
                1 -> R.string.device_task_running
                2 -> R.string.device_task_success
                3, 4, 7 -> R.string.device_task_failure
                else -> null
            }
            if (textRes != null) {
                binding.tvItemHomeCvmTaskStatus.visible()
                binding.tvItemHomeCvmTaskStatus.setText(textRes)
                binding.tvItemHomeCvmTaskStatus.setTextColor(ResUtil.getColor(R.color.white))
                binding.tvItemHomeCvmTaskStatus.setBackgroundResource(R.drawable.shape_rect_solid_yellow_primary_c46)
            }
        }
    }

    /**
     * Requests a fresh deviceListV2 screenshot, then loads screenshotLink's mapped URL through
     * Glide. There is no disk cache, and the signature is built from the binding and screenshot
     * version fields, so a change in any of them forces a reload. With no link, it shows the
     * refresh spinner instead.
     */
    private fun loadScreen(
        data: CloudVM,
        holder: VerticalVH,
        refreshAnimation: RotateAnimation
    ) {
        if (data.deviceListV2) {
            deviceListV2ScreenshotRequest?.invoke(data)
        }
        val screenshotLink = data.screenshotLink
        if (!screenshotLink.isNullOrEmpty()
        ) {
            // A deviceListV2 phone of supplier type "2" or "4" whose screenshot isn't reported
            // fresh keeps its current image. A missing checker counts as not false, so the load
            // goes ahead.
            if (data.deviceListV2 && data.supplierType in setOf("2", "4") && hasFreshVolcanoScreenshot?.invoke(data) == false) {
                return
            }
            val imageView = holder.mBinding.ivItemHomeCvmScreenshot
            val screenshotKey = DeviceListV2ScreenshotImageKey.from(data)
            // Same-source deduplication applies only to deviceListV2 phones that are not Kyy pods.
            // For other phones imageKey is null, so every call starts a new load.
            val imageKey = if (data.deviceListV2 && !data.isKyyPod) screenshotKey else null
            if (imageKey != null && holder.loadingBatchScreenshot?.hasSameSource(imageKey) == true) {
                return
            }
            holder.loadingBatchScreenshot = imageKey
            // The current bitmap is copied, so the placeholder and error image keep showing the
            // last screenshot without sharing a bitmap Glide may release when this view's previous
            // request is cleared. A drawable that is not a bitmap is reused as is.
            val fallbackDrawable = (imageView.drawable as? BitmapDrawable)?.let { drawable ->
                drawable.bitmap?.let { bitmap ->
                    BitmapDrawable(
                        imageView.resources,
                        bitmap.copy(Bitmap.Config.ARGB_8888, false),
                    )
                }
            } ?: imageView.drawable?.takeIf { it !is BitmapDrawable }
            var builder = Glide.with(imageView)
                // 不写磁盘缓存，签名随截图版本变化
                .load(DeviceListV2Mapper.screenshotLoadUrl(data))
                .signature(
                    ObjectKey(
                        "${data.bindingVersion}:${data.screenshotVersion}:" +
                            "${data.screenshotUpdatedAt}:${data.screenshotExpireAt}:${data.screenshotRefreshToken}"
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            // Supplier types supported by HomeScreenshotTransformation are downsampled to cover
            // the target and then transformed. All others are simply center-cropped.
            val volcanoTransform = HomeScreenshotTransformation.supports(data.supplierType)
            if (volcanoTransform) {
                // 按卡片尺寸采样后再做截图变换
                builder = builder
                    .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                    .transform(HomeScreenshotTransformation())
            } else {
                builder = builder.centerCrop()
            }
            // When there is no previous image, the default background is used for both the
            // placeholder and the error image.
            fallbackDrawable?.let {
                builder = builder.placeholder(it)
                builder = builder.error(it)
            } ?: run {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                builder = builder.placeholder(getResBg(data.androidVersion))
                builder = builder.error(getResBg(data.androidVersion))
            }
            // The listener receives the holder, the key, the phone and this adapter, together with
            // whether the transform was applied.
            builder.listener(LoadScreenListener(holder, screenshotKey, data, this, imageView, volcanoTransform))
                .into(imageView)
        } else {
            // Without a link, the spinner shows the refresh-screenshot title over whatever image
            // is already there.
            holder.mBinding.flItemHomeCvmRefresh.visible()
            holder.mBinding.tvItemHomeCvmRefreshTitle.text =
                ResUtil.getString(R.string.home_cvm_refresh_screenshot)
            holder.mBinding.tvItemHomeCvmRefreshMsg.gone()
            holder.mBinding.ivItemHomeCvmRefresh.startAnimation(refreshAnimation)
        }
    }

    /**
     * Does nothing while a ticker is running. On each tick it iterates over a snapshot of
     * attachedCardHolders, so the set can change during the pass without disturbing the iteration.
     */
    private fun startDurationRefresh() {
        if (durationRefreshJob?.isActive == true) {
            return
        }
        durationRefreshJob = ExpiredTimerUtils.observe(viewLifecycleOwner) { _ ->
            val visibleHolders = attachedCardHolders.toList()
            visibleHolders.forEach { holder ->
                val data = holder.boundVm ?: return@forEach
                // The duration is refreshed on every tick for every attached card, including stale
                // and loading ones.
                bindDeviceDuration(data, holder)
                // Reminders and maintenance are only refreshed for fresh, non-loading phones with
                // status 1 or 3, which matches the path bindVerticalVH takes for them.
                if (data.stale || data.shouldShowLoading() || data.status !in setOf(1, 3)) {
                    return@forEach
                }
                when {
                    // Codes 100, 114 and 101 recheck the expiry reminder, and 106 rechecks
                    // maintenance. Other codes keep what was last bound.
                    data.cvmStatus in setOf(100, 114, 101) -> handleDeviceOverdue(data, holder, holder.bindingAdapterPosition)
                    data.cvmStatus == 106 -> renderMaintenance(data, holder)
                }
            }
        }
    }

    /**
     * The count covers the whole list, including the add card.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The single click sink. It receives the item, the holder, the position and the view that was
     * tapped.
     */
    interface HomeCVMAdapterInterface : OnRVItemClickListener<Any, RecyclerView.ViewHolder>

    /**
     * Holder for every density of the status card. It keeps the per-binding state that bind,
     * attach, detach, recycle and the ticker share.
     */
    inner class VerticalVH(val mBinding: ItemHomeCvmBinding) : BaseViewHolder(mBinding.root),
        SafeClickListener {
        // 绑定时记录 VM，刷新到期提醒时直接使用，不从 bindingAdapterPosition 反查。
        var boundVm: CloudVM? = null
        // 正在加载的截图标识，来源相同时不重复加载。
        var loadingBatchScreenshot: DeviceListV2ScreenshotImageKey? = null
        // 普通模式下 Android Logo 是否显示；简洁模式下统一隐藏。
        var normalModeAndroidLogoVisible = false

        /**
         * A lazy alias for mBinding, used inside the holder.
         */
        private val binding: ItemHomeCvmBinding by lazy { mBinding }

        init {
            initView()
        }

        /**
         * The spinner animation is created once per holder and kept in the tag for bindVerticalVH
         * to reuse. The metered boot icon reports its clicks as if the boot text had been tapped.
         * Closing the reminder records the dismissal in ExpiringDeviceReminderStore, so
         * handleDeviceOverdue keeps it hidden later.
         */
        private fun initView() {
            binding.ivItemHomeCvmRefresh.tag = ViewAnimUtils.createInfinityRotateAnimation(null)
            binding.ivItemHomeCvmMenu.setOnClickListener(this)
            binding.ivItemHomeCvmScreenshot.setOnClickListener(this)
            attachNavigationGestureGuard(binding.ivItemHomeCvmScreenshot)
            binding.tvItemHomeCvmErrorRetry.setOnClickListener(this)
            binding.tvItemHomeCvmErrorNewDevice.setOnClickListener(this)
            binding.tvItemHomeCvmBoot.setOnClickListener(this)
            binding.tvItemHomeCvmTaskStatus.setOnClickListener(this)
            binding.tvRenew.setOnClickListener(this)
            binding.ivItemHomeCvmMeteredBoot.setOnClickListener { onSafeClick(binding.tvItemHomeCvmBoot) }
            // Finds the phone from the current position; an unbound position skips the store but
            // still hides the panel.
            binding.ivTimeRemainingClose.setOnClickListener {
                (data.getOrNull(bindingAdapterPosition) as? CloudVM)?.let {
                    ExpiringDeviceReminderStore.dismiss(it.equipmentId.toLong())
                }
                binding.clTimeRemainingMonth.gone()
                binding.vTimeRemainingUnderlay.gone()
                binding.clItemHomeCvmInfo.visible()
            }
        }

        /**
         * Drops clicks without a position and screenshot clicks inside the scroll window, then
         * applies debouncing. Renew clicks are reported as if the menu icon was tapped.
         */
        override fun onSafeClick(v: View) {
            val position = adapterPosition
            // 滚动过程中点中截图区域的点击直接丢弃，避免误进设备详情。
            if (position == -1 || (v.id == R.id.iv_item_home_cvm_screenshot && shouldSuppressNavigationClick())) {
                return
            }
            // 防抖
            if (!DebouncingUtils.isValid(v)) return
            mInterface.onItemClick(data[position], this, position, if (v.id == R.id.tv_renew) binding.ivItemHomeCvmMenu else v)
        }
    }

    /**
     * Forwards a click along with its position. A position of -1 is ignored.
     */
    inner class SimpleVH(val mBinding: ItemHomeCvmSimpleBinding) : BaseViewHolder(mBinding.root),
        SafeClickListener {
        override fun onSafeClick(v: View) {
            val index = adapterPosition
            if (index == -1) {
                return
            }
            mInterface.onItemClick(data[index], this, index, v)
        }
    }

    /**
     * Horizontal card holder that creates its own spinner and wires its buttons. Only screenshot
     * clicks are subject to scroll suppression.
     */
    inner class HorizontalVH(val mBinding: ItemHomeCvmHorizontalBinding) :
        BaseViewHolder(mBinding.root), SafeClickListener {
        private val binding: ItemHomeCvmHorizontalBinding by lazy { mBinding }

        init {
            initView()
        }

        private fun initView() {
            binding.ivItemHomeCvmRefresh.tag = ViewAnimUtils.createInfinityRotateAnimation(null)
            binding.ivItemHomeCvmMenu.setOnClickListener(this)
            binding.ivItemHomeCvmScreenshot.setOnClickListener(this)
            binding.tvItemHomeCvmErrorRetry.setOnClickListener(this)
            binding.tvItemHomeCvmErrorNewDevice.setOnClickListener(this)
            binding.tvItemHomeCvmBoot.setOnClickListener(this)
            binding.tvItemHomeCvmTaskStatus.setOnClickListener(this)
        }

        /**
         * Only screenshot clicks check the scroll window. There is no debouncing here, unlike
         * VerticalVH.
         */
        override fun onSafeClick(v: View) {
            val index = adapterPosition
            if (index == -1 || (v.id == R.id.iv_item_home_cvm_screenshot && shouldSuppressNavigationClick())) {
                return
            }
            mInterface.onItemClick(data[index], this, index, v)
        }
    }

    /**
     * Inflates the add layout and then binds it. The whole card is the click target, so any click
     * inside the scroll window is dropped, not only screenshot clicks.
     */
    inner class AddVH(parent: ViewGroup) : BaseViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_home_add_cvm, parent, false),
    ), SafeClickListener {
        val mBinding = ItemHomeAddCvmBinding.bind(itemView)

        init {
            mBinding.root.setOnClickListener(this)
            attachNavigationGestureGuard(mBinding.root)
        }

        override fun onSafeClick(v: View) {
            val index = adapterPosition
            if (index == -1 || shouldSuppressNavigationClick()) {
                return
            }
            mInterface.onItemClick(data[index], this, index, v)
        }
    }

    /**
     * index is the RecyclerView view type. Index 5 is not assigned.
     */
    enum class ViewSlotType(val index: Int) {
        ADD(0), SINGLE(1), FOUR(2), NINE(3), SIXTEEN(4), PENETRATE(6);

        companion object {
            /**
             * An index that matches no entry falls back to SINGLE. Example: getType(5) returns
             * SINGLE.
             */
            fun getType(index: Int): ViewSlotType {
                return entries.find { it.index == index } ?: SINGLE
            }
        }
    }
}
