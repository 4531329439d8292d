/*
 * Drives the on-screen chrome of a remote-device playback screen through its connection phases.
 * onConnecting shows a full-screen XPopup loading dialog, and onConnected, onStreamReady,
 * onFirstFrameRendered or onConnectFailed take it down and put up a draggable EasyFloat ball
 * instead. A loadingTransition counter acts as a generation token shared by the lifecycle
 * observer, the dialog methods and the deferred dismissal, so a newer state change or destruction
 * abandons callbacks already queued. After each show, tap, touch or drag, a coroutine countdown
 * dims the ball or swaps it for an edge text tab, and drag ends persist the position. RTT updates
 * tint a bar inside the ball and are forwarded to PlaybackModeController.
 */
package cn.galtator.cloudphone.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.galtator.cloudphone.activity.ball.IBall
import cn.galtator.cloudphone.activity.ball.PlaybackModeController
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.widget.FullScreenLoadingDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.androidktx.core.runOnUIThread
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放页 UI 状态：全屏加载弹窗、悬浮球 + 隐藏后的贴边提示窗，以及网络质量指示（RTT 条的颜色）。
 */
class RenderState(
    mActivity: Activity,
) {

    /**
     * Kept so hideFloatBall and the edge tab's click handler can rebuild floats without being
     * handed an Activity.
     */
    val mActivity: Activity

    /** 播放模式控制器：绑定控件、刷新并展示网络信息。 */
    private val modeController: PlaybackModeController?

    // 当前连接阶段：连接中显示全屏加载弹窗，其余阶段显示悬浮球。
    private var connection = Connection.INVALID

    /**
     * Non-null only between onConnecting creating a dialog and dismissFullLoadingPopup clearing
     * it; onConnected treats null here as nothing to wait for.
     */
    private var fullLoadingDialog: FullScreenLoadingDialog? = null

    // 每次递增都会使此前排队的 onConnected 回调失效；
    // [destroyed] 阻止宿主销毁后再显示悬浮球。
    private var loadingTransition = 0L

    /**
     * Set only in onDestroy and never reset, so this instance cannot show the ball again
     * afterwards.
     */
    private var destroyed = false

    // 当前加载弹窗所属的设备 (equipmentId, padCode)。
    private var loadingDevice: Pair<Int?, String?>? = null

    private var hideJob: Job? = null

    /**
     * Saved ball coordinates; init treats 0 or 1 as never saved, and drag ends and
     * resetFloatBallPosition write them back.
     */
    var x = VMOSMMKV.Default.getFloatBallX()

    var y = VMOSMMKV.Default.getFloatBallY()

    /**
     * Read once at construction and never reassigned, so a changed setting applies only to a new
     * instance.
     */
    private var hideFloat = VMOSMMKV.Default.getFloatBallHide()

    /**
     * Levels 0 to 4 map to alpha 1.0 down to 0.2 in hideFloatBall; any other value leaves alpha
     * untouched.
     */
    private var alphaFloatLevel = VMOSMMKV.Default.getFloatBallAlphaLevel()

    var screenWidth: Int? = ScreenUtils.getScreenWidth()

    var screenHeight: Int? = ScreenUtils.getScreenHeight()

    private val mOnKeyListener: DialogInterface.OnKeyListener by lazy {
        DialogInterface.OnKeyListener { dialog, keyCode, event ->
            when (keyCode) {
                // Returning true consumes the back key; every other key returns false and is
                // passed on.
                KeyEvent.KEYCODE_BACK -> true
                else -> false
            }
        }
    }

    /**
     * Set through setFloatBallClickListener; a ball tap calls it if present and then restarts the
     * hide countdown.
     */
    private var onFloatBallClickListener: View.OnClickListener? = null

    init {
        this.mActivity = mActivity
        // Only hosts that are a LifecycleOwner get the observer; for any other Activity nothing
        // sets destroyed, so later checks rely on isDestroyed and isFinishing alone.
        mActivity.let { viewCycleOwner ->
            val activity = viewCycleOwner as? LifecycleOwner
            val lifecycle = activity?.lifecycle
            if (lifecycle != null) {
                lifecycle.addObserver(object : DefaultLifecycleObserver {

                    override fun onCreate(owner: LifecycleOwner) {
                        super.onCreate(owner)
                    }

                    override fun onPause(owner: LifecycleOwner) {
                        super.onPause(owner)
                    }

                    override fun onResume(owner: LifecycleOwner) {
                        super.onResume(owner)
                    }

                    override fun onStart(owner: LifecycleOwner) {
                        super.onStart(owner)
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        super.onStop(owner)
                    }

                    override fun onDestroy(owner: LifecycleOwner) {
                        // 宿主销毁：作废所有排队中的回调并停止隐藏倒计时
                        destroyed = true
                        // Bumping the token makes any pending two-frame callback from onConnected
                        // see a mismatch and return.
                        loadingTransition++
                        hideJob?.cancel()
                        // The observer removes itself so the lifecycle no longer holds it after
                        // destruction.
                        owner.lifecycle.removeObserver(this)
                    }
                })
            }
        }

        // 未保存过位置时，悬浮球默认放在左侧、屏幕垂直居中
        if (x == 1 || x == 0) {
            // For example, a stored x of 1 becomes 0, the left edge, which is also what
            // hideFloatBall tests for a left-side tab.
            x = 0// 左边缘
        }
        if (y == 1 || y == 0) {
            // For example, a 2400-pixel-high screen gives y = 1200; a null height gives 0.
            y = (screenHeight ?: 0) / 2// 垂直居中
        }

        // 模式变化时，若不在连接中则重新显示悬浮球
        modeController = PlaybackModeController.attach(mActivity) {
            // This callback runs on mode changes; it is skipped while connecting so the ball never
            // appears over the loading dialog.
            if (connection != Connection.CONNECTING && !destroyed) {
                showFloatBall(mActivity)
            }
        }

    }

    /**
     * 把悬浮控件绑定到模式控制器。
     */
    fun bindControls(ball: IBall?) {
        // A null ball is ignored and the controller stays unbound.
        ball?.let { modeController?.bind(it) }
    }

    /**
     * 开始连接设备时调用：显示全屏加载弹窗。
     */
    fun onConnecting(
        context: Context,
        cloudVM: CloudVM?,
        onLoadingDrawn: (() -> Unit)? = null,
    ) {

        Log.d(TAG, "onConnecting connection $connection")
        // Set synchronously, before the UI-thread block, so mode-change and configuration
        // callbacks seen right after already treat the phase as connecting.
        connection = Connection.CONNECTING

        runOnUIThread {

            // Incremented even when the dialog is reused, so an onConnected dismissal queued
            // earlier is abandoned and the dialog stays up.
            loadingTransition++

            val type: PopupAnimation? =
                if (onLoadingDrawn != null) PopupAnimation.NoAnimation else null

            // Identity is the pair of equipmentId and padCode; a null cloudVM gives (null, null),
            // which equals the pair from another null cloudVM.
            val device = cloudVM?.equipmentId to cloudVM?.padCode
            var loadingPopup = fullLoadingDialog
            // 同一设备的加载弹窗仍在显示：直接复用
            if (loadingPopup != null && !loadingPopup.isDismiss
                && loadingDevice == device
            ) {
                // The draw callback is attached to the dialog already showing instead of creating
                // a new one.
                onLoadingDrawn?.let { loadingPopup.whenContentDrawn(it) }
                return@runOnUIThread
            }

            // A non-Activity context shows nothing, while connection stays CONNECTING.
            val activity = context as? Activity ?: return@runOnUIThread

            if (activity.isDestroyed || activity.isFinishing) return@runOnUIThread

            // 关闭旧的加载弹窗
            loadingPopup?.dismiss()

            // The third argument is true exactly when a draw callback was passed, the same flag
            // that selects view mode below.
            val dialog = FullScreenLoadingDialog(
                context, cloudVM, onLoadingDrawn != null
            )
            loadingPopup = dialog

            fullLoadingDialog = loadingPopup
            // Stored with the dialog so the next onConnecting call can decide whether to reuse it.
            loadingDevice = device

            onLoadingDrawn?.let { loadingPopup.whenContentDrawn(it) }

            val xpop = XPopup.Builder(context)
            // With a draw callback the popup uses view mode and NoAnimation; without one a null
            // popupAnimation is passed, alongside the zero duration and null animator.
            xpop.isViewMode(onLoadingDrawn != null)
                .hasStatusBar(false)
                .animationDuration(0)
                .customAnimator(null)
                .popupAnimation(type)
                .hasNavigationBar(false)
                .asCustom(loadingPopup)
                .show()

        }
    }

    /**
     * 连接成功时调用：关闭加载弹窗并显示悬浮球。
     */
    fun onConnected(context: Context, vm: CloudVM? = null) {

        Log.d(TAG, "onConnected connection $connection")
        runOnUIThread {

            val activity = context as? Activity ?: return@runOnUIThread
            if (activity.isDestroyed || activity.isFinishing) return@runOnUIThread

            // Without a dialog the phase switches to CONNECTED and the ball appears at once, with
            // no frame wait or token check.
            val loadingPopup = fullLoadingDialog ?: run {
                connection = Connection.CONNECTED
                showFloatBall(activity)
                return@runOnUIThread
            }
            // The captured value t is the token; for example, if t is 5 and
            // dismissFullLoadingPopup or onConnecting raises it to 6 before the second frame, the
            // callback returns without acting.
            loadingTransition++
            val t = loadingTransition
            // 等待两帧后再关闭加载弹窗并显示悬浮球；期间有新的状态变化则放弃
            activity.window.decorView.postOnAnimation {
                // Nesting postOnAnimation defers the swap to the frame after the next one.
                activity.window.decorView.postOnAnimation {
                    // The reference check also rejects the case where a new dialog was created,
                    // for example for another device, in between.
                    if (t != loadingTransition
                        || fullLoadingDialog !== loadingPopup
                        || activity.isDestroyed || activity.isFinishing
                    ) {
                        return@postOnAnimation
                    }
                    // connection becomes CONNECTED only here, so onStreamReady and
                    // onFirstFrameRendered arriving before then each call onConnected again; each
                    // call bumps the token, so only the last queued callback finishes.
                    connection = Connection.CONNECTED
                    dismissFullLoadingPopup()
                    showFloatBall(activity)
                }
            }
        }
    }

    /** 视频流尺寸已知：画面已可显示，同 [onConnected]。 */
    fun onStreamReady(context: Context, vm: CloudVM?, width: Int, height: Int) {
        Log.d(TAG, "onStreamReady ${width}x$height connection $connection")
        if (connection != Connection.CONNECTED) onConnected(context, vm)
    }

    /** 首帧已渲染：若此前未结束加载则在此结束。 */
    fun onFirstFrameRendered(context: Context) {
        if (connection != Connection.CONNECTED) onConnected(context)
    }

    /** 最近一次上报的视频流帧率。 */
    var streamFps = 0
        private set

    fun onStreamFpsChanged(fps: Int) {
        // Stored exactly as reported, with no range check.
        streamFps = fps
    }

    /** 重连：重新显示加载弹窗。 */
    fun onReconnect(context: Context, vm: CloudVM?) = onConnecting(context, vm)

    /** 清除悬浮球的隐藏倒计时与变暗效果。 */
    fun clearEffects() {
        hideJob?.cancel()
        // The alpha change is posted to the UI thread because it touches the float view; the
        // cancelled countdown is not restarted here.
        runOnUIThread { EasyFloat.getFloatView(FLAG_FLOAT_BALL)?.alpha = 1f }
    }

    /**
     * Unlike onConnected there is no two-frame wait and no token check; the context must be an
     * Activity, otherwise the cast throws.
     */
    fun onConnectFailed(context: Context) {

        Log.d(TAG, "onConnectFailed connection $connection")
        connection = Connection.CONNECT_FAILED
        dismissFullLoadingPopup()
        showFloatBall(context as Activity)
    }

    fun onConfigurationsChanged(
        context: Context,
        newConfig: Configuration,
    ) {

        Log.d(TAG, "onConfigurationsChanged, newConfig: $newConfig")
        // 配置变化后刷新模式控制器
        modeController?.refresh()

        // 连接中不显示悬浮球，其余情况重新显示
        if (connection != Connection.CONNECTING) {
            dismissFullLoadingPopup()
            showFloatBall(context as Activity)
        }
        // Runs in every phase, so a configuration change during connecting still resets the saved
        // position to the left, vertically centred, about 700 ms later.
        resetFloatBallPosition()
    }

    /**
     * 重新显示悬浮球（仅在悬浮球开关开启且非专业模式时），并重新开始隐藏倒计时。
     */
    @Synchronized
    fun showFloatBall(activity: Activity) {

        runOnUIThread {
            if (destroyed || activity.isDestroyed || activity.isFinishing) return@runOnUIThread

            //取消悬浮球的隐藏倒计时
            hideJob?.cancel()
            modeController?.refresh()
            // Both floats are dismissed first, so at most one ball or edge tab exists after this
            // block.
            EasyFloat.dismiss(FLAG_FLOAT_TEXT, true)
            EasyFloat.dismiss(FLAG_FLOAT_BALL, true)

            // The enabled check comes after the dismissals, so with the setting off this call
            // removes a showing ball and shows nothing.
            if (!VMOSMMKV.Default.getFloatBallEnabled()) return@runOnUIThread

            // 专业模式下不显示悬浮球
            if (modeController?.isProfessional == true) return@runOnUIThread

            val builder = EasyFloat.with(activity)

            builder.setSidePattern(SidePattern.RESULT_HORIZONTAL)
            builder.setGravity(Gravity.START or Gravity.CENTER_VERTICAL, 0, 0)
            builder.setLayout(R.layout.layout_float_ball_view) { view ->
                val floatBallView = view.findViewById<ImageView>(R.id.float_ball)
                floatBallView.setOnClickListener {
                    onFloatBallClickListener?.onClick(it)
                    startHideCountdown()
                }
            }
            builder.setTag(FLAG_FLOAT_BALL)
            builder.registerCallback {
                touchEvent { _, _ ->
                    val overlay = EasyFloat.getFloatView(FLAG_FLOAT_BALL)
                    if (overlay != null) overlay.alpha = 1f
                    // 触摸后也要重新开始隐藏倒计时
                    startHideCountdown()
                }
                dragEnd { _ ->
                    runCatching {
                        val overlay = EasyFloat.getFloatView(FLAG_FLOAT_BALL)
                        // 准确拿到悬浮按钮最后落入贴边后的值
                        val params = overlay?.layoutParams as? WindowManager.LayoutParams
                        // Coordinates come from the window's layout params after the side snap and
                        // are then persisted.
                        if (params != null) {
                            x = params.x
                            y = params.y
                            VMOSMMKV.Default.setFloatBallX(x)
                            VMOSMMKV.Default.setFloatBallY(y)
                            Log.i(TAG, "hideFloatBall: $x")
                        }
                        // 拖拽后也要重新开始隐藏倒计时
                        startHideCountdown()
                    }.onFailure {
                        Log.i(TAG, "dragEnd error msg:${it.message}")
                    }
                }

            }
            builder.show()

            val overlay = EasyFloat.getFloatView(FLAG_FLOAT_BALL)
            if (overlay != null) {
                overlay.alpha = 1f
            }

            // Moves the new ball to the stored x and y; the same coordinates are also applied to
            // the edge-text tag.
            MainScope().launch {
                EasyFloat.updateFloat(FLAG_FLOAT_BALL, x, y)
                EasyFloat.updateFloat(FLAG_FLOAT_TEXT, x, y)
            }

            startHideCountdown()
        }


    }

    /**
     * 隐藏悬浮球：开启了隐藏时换成贴边提示文字，否则按透明度等级调低悬浮球的透明度。
     */
    @Synchronized
    fun hideFloatBall() {
        if (destroyed) return
        // Checked here and again inside the posted block, because the mode or the setting can
        // change before that block runs.
        if (modeController?.isProfessional != true && VMOSMMKV.Default.getFloatBallEnabled()) {

            if (hideFloat) {
                runOnUIThread {
                    if (destroyed) return@runOnUIThread
                    if (modeController?.isProfessional != true && VMOSMMKV.Default.getFloatBallEnabled()) {

                        //移除悬浮球，改为显示贴边提示文字
                        EasyFloat.dismiss(FLAG_FLOAT_BALL, true)
                        EasyFloat.dismiss(FLAG_FLOAT_TEXT, true)

                        val builder = EasyFloat.with(mActivity)

                        builder.setSidePattern(SidePattern.RESULT_HORIZONTAL)
                        // An x of 0 means the left edge, so any other x docks the tab on the
                        // right.
                        val gravity = if (x == 0) {
                            Gravity.START or Gravity.CENTER_VERTICAL
                        } else {
                            Gravity.END or Gravity.CENTER_VERTICAL
                        }

                        builder.setGravity(gravity, 0, 0)

                        builder.setLayout(R.layout.layout_float_text_view) { view ->
                            view.findViewById<TextView>(R.id.tv_float).setOnClickListener {
                                // Tapping the tab rebuilds the ball through showFloatBall, which
                                // also restarts the countdown.
                                showFloatBall(mActivity)
                            }
                        }
                        builder.registerCallback {
                            dragEnd {
                                val float = EasyFloat.getFloatView(FLAG_FLOAT_TEXT)
                                val params = float?.layoutParams as WindowManager.LayoutParams
                                x = params.x
                                y = params.y
                                VMOSMMKV.Default.setFloatBallX(x)
                                VMOSMMKV.Default.setFloatBallY(y)

                                android.util.Log.e(TAG, "hideFloatBall: $x")
                            }
                        }
                        builder.setTag(FLAG_FLOAT_TEXT)
                        builder.show()

                        MainScope().launch {
                            EasyFloat.updateFloat(FLAG_FLOAT_BALL, x, y)
                            EasyFloat.updateFloat(FLAG_FLOAT_TEXT, x, y)
                        }

                    }
                }
                // When hiding is enabled, the alpha step below is skipped entirely.
                return
            }

            // For example, level 3 sets alpha 0.4 until a touch or a new show restores 1.0; this
            // runs directly because the countdown coroutine is on MainScope's main dispatcher.
            when (alphaFloatLevel) {
                0 -> EasyFloat.getFloatView(FLAG_FLOAT_BALL)?.alpha = 1.0f
                1 -> EasyFloat.getFloatView(FLAG_FLOAT_BALL)?.alpha = 0.8f
                2 -> EasyFloat.getFloatView(FLAG_FLOAT_BALL)?.alpha = 0.6f
                3 -> EasyFloat.getFloatView(FLAG_FLOAT_BALL)?.alpha = 0.4f
                4 -> EasyFloat.getFloatView(FLAG_FLOAT_BALL)?.alpha = 0.2f
            }
        }
    }

    /**
     * 重新开始 [HIDE_DELAY_TIME] 的隐藏倒计时，已在运行的倒计时会被取消。
     */
    private fun startHideCountdown() {
        // For example, with hideFloat false and level 0 no job starts, and any job already running
        // is left as it is.
        if (!hideFloat && (alphaFloatLevel <= 0)) return // 既不隐藏也不变透明时无需倒计时
        hideJob?.cancel()
        // Each countdown is a fresh MainScope coroutine; only the latest is kept in hideJob for
        // cancelling.
        hideJob = MainScope().launch {
            delay(HIDE_DELAY_TIME)
            hideFloatBall()
        }
    }

    fun setFloatBallClickListener(listener: View.OnClickListener) {
        Log.d(TAG, "setFloatBallClickListener")
        this.onFloatBallClickListener = listener
    }

    /**
     * Also bumps the token, so a pending onConnected callback for the old dialog stops instead of
     * dismissing again.
     */
    internal fun dismissFullLoadingPopup() {

        Log.d(TAG, "dismissFullLoadingPopup")
        runOnUIThread {

            loadingTransition++
            fullLoadingDialog?.dismiss()

            fullLoadingDialog = null
            loadingDevice = null
        }
    }

    /**
     * 延迟后把悬浮球复位到左侧、屏幕垂直居中的位置。
     */
    fun resetFloatBallPosition() {
        // Runs 700 ms later on the UI thread, using screen size measured at that moment.
        ThreadUtils.runOnUiThreadDelayed({
            ScreenUtils.getScreenWidth()
            // For example, a screen height of 2400 stores y = 1200 while x is set to 0.
            val height = ScreenUtils.getScreenHeight() / 2

            VMOSMMKV.Default.setFloatBallX(0)
            VMOSMMKV.Default.setFloatBallY(height)
            x = 0
            y = height
            // Only the ball is moved; an edge tab, if showing, keeps its place until it is
            // rebuilt.
            val layoutShowing = EasyFloat.isShow(FLAG_FLOAT_BALL)
            if (layoutShowing) {
                EasyFloat.updateFloat(FLAG_FLOAT_BALL, 0, height)
            }
        }, 700)
    }

    /**
     * Forwards rtt and lossRate to the mode controller even when no ball is showing; the tint is
     * applied only if the ball and its bar exist.
     */
    fun updateRttColor(rtt: Int, lossRate: Int? = null) {
        runOnUIThread {
            if (destroyed) return@runOnUIThread
            modeController?.updateNetwork(rtt, lossRate)
            val floatView = EasyFloat.getFloatView(FLAG_FLOAT_BALL)
            val rttBar = floatView?.findViewById<ProgressBar>(R.id.pb_rtt)
            // For example, rtt 120 falls in 91..150 and gives yellow; a negative rtt matches no
            // range and falls to red.
            if (rttBar != null) {
                //如果延迟过大，圆点显示红色
                val color = when (rtt) {
                    in 0..90 -> ColorStateList.valueOf(ColorUtils.getColor(R.color.green_primary_40))
                    in 91..150 -> ColorStateList.valueOf(ColorUtils.getColor(R.color.yellow_primary_40))
                    else -> ColorStateList.valueOf(ColorUtils.getColor(R.color.red_primary_40))
                }
                rttBar.progressTintList = color
            }
        }
    }

    companion object {
        private const val TAG = "DefaultRenderMediateImpl"

        const val FLAG_FLOAT_BALL = "byte_dance_float_ball"
        const val FLAG_FLOAT_TEXT = "byte_dance_float_text"

        /**
         * Milliseconds, so ten seconds after the last show, tap, touch or drag the ball dims or
         * becomes the edge tab.
         */
        const val HIDE_DELAY_TIME = 10000L
    }
}
