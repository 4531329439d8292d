/*
 * Switches the playback screen between a professional layout, with a header bar and a side toolbar
 * framing the content, and a simple one, keeping the choice in VMOSMMKV.Default.podProMode. attach
 * builds the controller, which stores itself as a tag on the host view so find can retrieve it,
 * registers as a lifecycle observer and inflates the chrome. Every click handler routes through
 * click, so it fires only while this controller owns the bound ball and professional mode is on.
 * bind, setProfessional, refresh and onResume all reach applyMode, which re-inflates after an
 * orientation change, rebuilds the constraints and refreshes the labels and cached network
 * figures. onDestroy restores the ball's own dismiss listener and clears the tag.
 */
package cn.galtator.cloudphone.activity.ball

import android.app.Activity
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.home.bindDeviceOperationExpiry
import cn.galtator.cloudphone.home.checkOperationTime
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import com.blankj.utilcode.util.KeyboardUtils
import com.lxj.xpopup.XPopup
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ex.requestManageExternalStoragePermissionAndDo
import com.britenia.baseview.MessageAlertDialog

/** Owns the professional/simple playback mode transition and drives its header and sidebar. */
class PlaybackModeController private constructor(
    private val activity: FragmentActivity,
    private val host: View,
    private val onModeChanged: () -> Unit,
) : DefaultLifecycleObserver {
    /**
     * These containers are looked up once; inflateChrome empties and refills them instead of
     * replacing them, so the references stay valid across re-inflation.
     */
    private val header: ViewGroup = host.findViewById(R.id.playback_pro_header)
    private val sidebar: ViewGroup = host.findViewById(R.id.playback_pro_sidebar)
    /**
     * Null before bind and after onDestroy; actions reach it only after isOwner has confirmed it
     * is the held instance.
     */
    private var ball: IBall? = null
    private var popup: BallPopup? = null
    /**
     * The orientation the chrome was last inflated for; applyMode compares it with the live
     * configuration to decide whether to inflate again.
     */
    private var orientation = 0
    /**
     * Non-null while a reboot confirmation is open, so a second tap on reboot opens no second
     * dialog.
     */
    private var rebootDialog: MessageAlertDialog? = null
    /**
     * Last round-trip time and loss rate; applyMode replays them so re-inflated labels show the
     * figures again.
     */
    private var network: Pair<Int, Int?>? = null
    /**
     * The ball's listener from before bind wrapped it; it is put back on rebind and in onDestroy.
     */
    private var originalDismiss: (() -> Unit)? = null

    init {
        // The tag is what find reads; onDestroy clears it.
        host.setTag(R.id.playback_mode_host, this)
        activity.lifecycle.addObserver(this)
        inflateChrome()
    }

    /**
     * A null current VM gives false, because null == false is false, so only a VM whose
     * isAuthorized is exactly false qualifies.
     */
    val isProfessional: Boolean
        get() = ball != null && VMOSMMKV.Default.podProMode && ball?.currVm()?.isAuthorized == false

    /**
     * Must run before any view lookup by ID, since those views live in the two inflated layouts;
     * it also re-wires every click.
     */
    private fun inflateChrome() {
        orientation = activity.resources.configuration.orientation
        header.removeAllViews()
        sidebar.removeAllViews()
        LayoutInflater.from(activity).inflate(R.layout.layout_playback_pro_header, header, true)
        LayoutInflater.from(activity).inflate(R.layout.layout_playback_pro_sidebar, sidebar, true)
        click(R.id.playback_pro_float) { setProfessional(false) }
        // The ball is told the negation of the stored audio flag, then refreshLabels re-reads the
        // flag for the text and icon; header and sidebar share this lambda.
        val audioToggle = {
            ball?.toggleAudio(!VMOSMMKV.Default.podAudioEnable)
            refreshLabels()
        }
        click(R.id.playback_pro_audio, audioToggle)
        click(R.id.playback_pro_audio_action, audioToggle)
        click(R.id.playback_pro_float_action) { setProfessional(false) }
        // Each pair ties a header button and its sidebar action to one volume key, sent through
        // the activity's own onKeyDown as if it were a hardware press.
        listOf(R.id.playback_pro_volume_up to KeyEvent.KEYCODE_VOLUME_UP, R.id.playback_pro_volume_down to KeyEvent.KEYCODE_VOLUME_DOWN)
            .forEach { (id, key) ->
                val dispatchVolumeKey: () -> Unit = { activity.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)) }
                val actionId = if (key == KeyEvent.KEYCODE_VOLUME_UP) {
                    R.id.playback_pro_volume_up_action
                } else {
                    R.id.playback_pro_volume_down_action
                }
                click(id, dispatchVolumeKey)
                click(actionId, dispatchVolumeKey)
            }
        click(R.id.playback_pro_shake) { ball?.startShaker() }
        click(R.id.playback_pro_shake_action) { ball?.startShaker() }
        click(R.id.playback_pro_quality_action) { showPopup() }
        click(R.id.playback_pro_name) { showPopup(tab = 2) }
        click(R.id.playback_pro_devices) { showPopup(tab = 2) }
        click(R.id.playback_pro_quality) { showPopup() }
        click(R.id.playback_pro_more) { showPopup() }
        click(R.id.playback_pro_clipboard) { showPopup(clipboard = true) }
        // With zero or one VM stepping is skipped, matching refreshOptionalTools, which hides the
        // sidebar arrows in that case.
        click(R.id.playback_pro_previous) {
            if ((ball?.vmList?.size ?: 0) > 1) ball?.previous(activity)
        }
        click(R.id.playback_pro_next) {
            if ((ball?.vmList?.size ?: 0) > 1) ball?.next(activity)
        }
        click(R.id.playback_pro_screenshot) {
            // The ball is captured before the permission request; the callback screenshots only if
            // that same ball is still bound and owned when it runs.
            val target = ball
            activity.requestManageExternalStoragePermissionAndDo({
                if (isOwner && ball === target) target?.localScreenshot(activity, activity.lifecycleScope)
            })
        }
        click(R.id.playback_pro_upload) { ball?.upload() }
        click(R.id.playback_pro_exit) { ball?.exit() }
        // Checks run in order: reboot permission on the current VM, no dialog already open, a
        // bound ball and VM, then the operation time window; any failure ends the click without
        // feedback.
        click(R.id.playback_pro_reboot) {
            ball?.currVm()?.takeIf { device -> device.canPerformOperation(DeviceOperationPermission.REBOOT) }
                ?: return@click
            if (rebootDialog != null) return@click
            val currentBall = ball ?: return@click
            val currentVm = currentBall.currVm() ?: return@click
            if (!currentVm.checkOperationTime()) return@click
            val dialog = MessageAlertDialog(activity)
            dialog.setMessage(activity.getString(R.string.reboot_message))
                .setDialogTitle(activity.getString(R.string.reboot_title))
                .setCancelClickListener(activity.getString(R.string.commons_cancel)) { confirmDialog, _ ->
                    confirmDialog.dismissDialog()
                    rebootDialog = null
                }
                .setConfirmClickListener(R.string.commons_reboot_cvm) { confirmDialog, _ ->
                    confirmDialog.dismissDialog()
                    rebootDialog = null
                    // The dialog can stay open while the ball or its VM changes, so on confirm
                    // ownership, equipmentId, permission and time window are all checked again
                    // against the live ball.
                    if (isOwner) {
                        val owner = ball
                        if (owner != null && owner.currVm()?.equipmentId == currentVm.equipmentId
                            && owner.currVm()?.canPerformOperation(DeviceOperationPermission.REBOOT) == true
                            && currentVm.checkOperationTime()
                        ) {
                            owner.reboot()
                        }
                    }
                }
            // The expiry binding receives a callback that closes the dialog, and the dismiss
            // listener set below then clears rebootDialog.
            dialog.contentView?.let { bindDeviceOperationExpiry(it, currentVm) { dialog.dismissDialog() } }
            dialog.showDialog()
            dialog.setOnDismissListener { rebootDialog = null }
            rebootDialog = dialog
        }
    }

    fun bind(ball: IBall) {
        // Binding the same instance again is a no-op, leaving its wrapped listener as it is.
        if (this.ball === ball) return
        this.ball?.dismissListener = originalDismiss
        this.ball = ball
        originalDismiss = ball.dismissListener
        // The wrapper closes any open popup before running the ball's own listener.
        ball.dismissListener = {
            popup?.dismiss()
            originalDismiss?.invoke()
        }
        applyMode()
    }

    fun setProfessional(enabled: Boolean) {
        // Returns without changing anything unless this controller owns the ball and its current
        // VM is unauthorized, the same VM condition isProfessional requires.
        val target = ball?.takeIf { isOwner }?.currVm()?.takeIf { !it.isAuthorized } ?: return
        VMOSMMKV.Default.podProMode = enabled
        popup?.dismiss()
        // This calls the wrapper installed by bind, so the ball's original listener also runs.
        ball?.dismissListener?.invoke()
        applyMode()
        target.let { onModeChanged() }
    }

    fun refresh() {
        // Skipped when the ball is held elsewhere, none is bound, or the activity is finishing or
        // destroyed.
        if (isOwner) {
            applyMode()
        }
    }

    private fun applyMode() {
        if (orientation != activity.resources.configuration.orientation) inflateChrome()
        val vm = ball?.currVm()
        // Reboot enablement is updated even in simple mode; when disabled, the sidebar action dims
        // to 0.45 alpha.
        val rebootEnabled = vm?.canPerformOperation(DeviceOperationPermission.REBOOT) == true
        host.findViewById<View>(R.id.playback_pro_reboot)?.isEnabled = rebootEnabled
        host.findViewById<View>(R.id.playback_pro_reboot_action)?.apply {
            isEnabled = rebootEnabled
            alpha = if (rebootEnabled) 1f else 0.45f
        }
        val active = isProfessional
        // In simple mode both bars are gone while the constraints below are still rebuilt;
        // ConstraintLayout treats gone views as zero-size, so the content fills the host.
        header.isGone = !active
        sidebar.isGone = !active
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val toolbar = R.id.playback_pro_header
        val tools = R.id.playback_pro_sidebar
        val content = R.id.playback_mode_content
        // Starts from the host's current constraints and clears all four sides of the three views,
        // so only the connections made below apply.
        val set = ConstraintSet().also { it.clone(host as ConstraintLayout) }
        listOf(toolbar, tools, content).forEach { id ->
            listOf(ConstraintSet.START, ConstraintSet.END, ConstraintSet.TOP, ConstraintSet.BOTTOM).forEach { side ->
                set.clear(id, side)
            }
        }
        val resources = activity.resources
        // Landscape uses 56dp, e.g. 112px at density 2.0; portrait adds the _40dp and _4dp
        // dimensions.
        set.constrainHeight(
            toolbar,
            if (landscape) (56f * resources.displayMetrics.density).toInt()
            else resources.getDimensionPixelSize(R.dimen._40dp) + resources.getDimensionPixelSize(R.dimen._4dp)
        )
        set.constrainWidth(
            tools,
            if (landscape) resources.getDimensionPixelSize(R.dimen._40dp)
            else (40f * resources.displayMetrics.density).toInt()
        )
        // Landscape: the sidebar spans the full height on the start edge, the toolbar runs from
        // its end to the parent end, and the content sits below the toolbar and beside the
        // sidebar. Portrait: the toolbar spans the top, the sidebar hangs below it on the end
        // edge, and the content fills the rest before the sidebar.
        set.connect(toolbar, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(toolbar, ConstraintSet.START, if (landscape) tools else ConstraintSet.PARENT_ID, if (landscape) ConstraintSet.END else ConstraintSet.START)
        set.connect(toolbar, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(tools, ConstraintSet.TOP, if (landscape) ConstraintSet.PARENT_ID else toolbar, if (landscape) ConstraintSet.TOP else ConstraintSet.BOTTOM)
        set.connect(tools, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(tools, if (landscape) ConstraintSet.START else ConstraintSet.END, ConstraintSet.PARENT_ID, if (landscape) ConstraintSet.START else ConstraintSet.END)
        set.connect(content, ConstraintSet.TOP, toolbar, ConstraintSet.BOTTOM)
        set.connect(content, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(content, ConstraintSet.START, if (landscape) tools else ConstraintSet.PARENT_ID, if (landscape) ConstraintSet.END else ConstraintSet.START)
        set.connect(content, ConstraintSet.END, if (landscape) ConstraintSet.PARENT_ID else tools, if (landscape) ConstraintSet.END else ConstraintSet.START)
        set.applyTo(host as ConstraintLayout)
        refreshLabels()
        // Replays the cached network figures onto the freshly set-up labels.
        network?.let { (rtt, loss) -> updateNetwork(rtt, loss) }
    }

    fun updateNetwork(rtt: Int, lossRate: Int?) {
        // When not owner the figures are dropped rather than cached; a null loss rate is shown as
        // 0.
        if (!isOwner) return
        network = rtt to lossRate
        host.findViewById<TextView>(R.id.playback_pro_loss).text = activity.getString(R.string.playback_mode_loss, lossRate ?: 0)
        host.findViewById<TextView>(R.id.playback_pro_network).apply {
            text = activity.getString(R.string.playback_mode_rtt, rtt)
            // Example: 45 is green, 120 yellow, 200 red; negative values also fall to red.
            val color = when (rtt) {
                in 0..90 -> R.color.green_primary
                in 91..150 -> R.color.yellow_primary
                else -> R.color.red_primary
            }
            setTextColor(activity.getColor(color))
        }
    }

    private fun refreshLabels() {
        val ball = ball ?: return
        host.findViewById<TextView>(R.id.playback_pro_name).text = ball.currVm()?.padName
        host.findViewById<TextView>(R.id.playback_pro_audio).setText(
            if (VMOSMMKV.Default.podAudioEnable) R.string.playback_mode_audio_on else R.string.playback_mode_audio_off
        )
        host.findViewById<ImageView>(R.id.playback_pro_audio_icon).setImageResource(
            if (VMOSMMKV.Default.podAudioEnable) R.drawable.playback_ic_audio_on
            else R.drawable.playback_ic_audio_off
        )
        val currentVm = ball.currVm()
        // The shake action is shown only when one of the three pod-type checks on the current VM
        // holds.
        val shakeVisible = currentVm?.isLingYiPod == true
                || currentVm?.isBaiduPod() == true
                || currentVm?.isTencentPod() == true
        host.findViewById<View>(R.id.playback_pro_shake_action).isVisible = shakeVisible
        refreshOptionalTools()
        // getCurrQuality indexes these four labels; any other index, such as 4 or -1, falls back
        // to the generic quality label.
        val qualities = listOf(R.string.fluent, R.string.normal, R.string.height, R.string.super_top)
        host.findViewById<TextView>(R.id.playback_pro_quality).setText(
            qualities.getOrElse(ball.getCurrQuality()) { R.string.playback_mode_quality }
        )
    }

    private fun refreshOptionalTools() {
        val ball = ball ?: return
        val multiDevice = ball.vmList.size > 1
        host.findViewById<View>(R.id.playback_pro_previous_action).isVisible = multiDevice
        host.findViewById<View>(R.id.playback_pro_next_action).isVisible = multiDevice
        host.findViewById<View>(R.id.playback_pro_screenshot_action).isVisible = true
    }

    private fun showPopup(tab: Int = 0, clipboard: Boolean = false) {
        // One popup at a time; taps while the tracked popup is still showing are ignored.
        if (popup?.isShow == true) return
        KeyboardUtils.hideSoftInput(activity)
        val content = BallPopup(activity, tab, clipboard)
        XPopup.Builder(activity).isViewMode(true).asCustom(content).show()
        // Kept so setProfessional, the bind wrapper and onDestroy can dismiss it.
        popup = content
    }

    private val isOwner: Boolean
        get() = ball != null && IBallHolder.instance === ball && !activity.isDestroyed && !activity.isFinishing

    private fun click(id: Int, action: () -> Unit) {
        val view = host.findViewById<View>(id) ?: return
        // The guard is evaluated at click time, so handlers wired during inflation follow later
        // binding, ownership and mode changes.
        val handler = View.OnClickListener { if (isOwner && isProfessional) action() }
        view.setOnClickListener(handler)
        // A text label inside an identified container makes the whole container clickable.
        if (view is TextView && view.parent is View && (view.parent as View).id != View.NO_ID) (view.parent as View).setOnClickListener(handler)
    }

    /**
     * Coming back to the foreground reapplies the mode in case the stored flag or bound ball
     * changed meanwhile.
     */
    override fun onResume(owner: LifecycleOwner) = refresh()

    override fun onDestroy(owner: LifecycleOwner) {
        // Closes the popup and dialog, returns the ball its original listener, drops the ball so
        // isOwner turns false for late callbacks, then clears the tag and unregisters.
        popup?.dismiss()
        popup = null
        rebootDialog?.dismissDialog()
        rebootDialog = null
        ball?.dismissListener = originalDismiss
        originalDismiss = null
        ball = null
        host.setTag(R.id.playback_mode_host, null)
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        fun attach(activity: Activity, onModeChanged: () -> Unit): PlaybackModeController? {
            // Returns null for an activity that is not a FragmentActivity or has no host view;
            // each call builds a new controller that overwrites the tag and adds another observer.
            val fragmentActivity = activity as? FragmentActivity ?: return null
            val host = activity.findViewById<View>(R.id.playback_mode_host) ?: return null
            return PlaybackModeController(fragmentActivity, host, onModeChanged)
        }

        fun find(activity: Activity): PlaybackModeController? =
            activity.findViewById<View>(R.id.playback_mode_host)?.getTag(R.id.playback_mode_host) as? PlaybackModeController
    }
}
