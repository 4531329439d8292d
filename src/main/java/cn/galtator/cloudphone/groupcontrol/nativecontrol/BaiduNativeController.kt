package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vo.GetSingleTokenResp
import com.nortetec.commonplaysdk.MultiSdk
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Native group control of Baidu phones (supplier "1"): the master streams through the SDK's main
 * controller, and each member follows it while its `commandEnabled` config is set. One member is a
 * single control and plays without the group SDK.
 */
internal class BaiduNativeController private constructor(
    private val activity: Activity,
    val master: MobileGroupMember,
    val members: List<MobileGroupMember>,
    val listener: NativeGroupListener,
    var paused: Boolean,
    private var localKeyboard: Boolean,
) : NativeGroupController {
    val stopped = CompletableDeferred<Unit>()
    var generation = 0
    var ready = false
    var closed = false
    var roomFailed = false
    var keyboardChanging = false
    var qualityLevel = 1
    val connected = linkedSetOf<Long>()
    val surface = NativeControlSurface(activity)
    var single: PlayMCISdkManagerV2? = null
    var multi: MultiSdk? = null
    private var inputOn = true
    private var previewIds = emptySet<Long>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    companion object {
        suspend fun create(
            activity: Activity,
            mount: FrameLayout,
            master: MobileGroupMember,
            members: List<MobileGroupMember>,
            listener: NativeGroupListener,
            initiallyPaused: Boolean,
            localKeyboard: Boolean,
        ): BaiduNativeController {
            val response = withContext(Dispatchers.IO) { fetchSingleTokens(ServiceManager.retrofit, members) }
            val tokens = baiduControlTokens(response, members)
            return BaiduNativeController(activity, master, members, listener, initiallyPaused, localKeyboard).also { it.start(mount, tokens) }
        }

        private val qualities = arrayOf(intArrayOf(540, 960, 1500, 25), intArrayOf(720, 1280, 3000, 30), intArrayOf(1080, 1920, 6000, 30))
    }

    private fun start(mount: FrameLayout, tokens: Map<String?, GetSingleTokenResp>) {
        mount.removeAllViews()
        mount.addView(surface, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        surface.onOperation = StartOperationCall(this)
        surface.onPaste = { text -> scope.launch { runCatching { submitTextIfEnabled(this@BaiduNativeController, text) } } }
        val epoch = ++generation
        val options = hashMapOf<String, Any>(
            "sessionId" to tokens.getValue(master.padCode).sessionId!!,
            "sdkCallback" to StartCallback(null, this, epoch),
        )
        if (members.size > 1) {
            val sdk = MultiSdk(activity)
            multi = sdk
            options["sdkCallback"] = StartCallback(sdk, this, epoch)
            options["multiControlList"] = members.associate { it.equipmentId.toString() to tokens.getValue(it.padCode).multiControlList }
            sdk.init(options)
        } else {
            single = PlayMCISdkManagerV2(activity).also { it.init(options) }
        }
        scope.launch { startFirstFrameWatchdog(epoch) }
    }

    fun active(epoch: Int, block: BaiduNativeController.() -> Unit) {
        if (epoch == generation && !closed) block()
    }

    fun fail(reason: String) {
        if (closed || roomFailed) return
        roomFailed = true
        ready = false
        connected.clear()
        updateInput()
        listener.onRoomFailure(reason)
    }

    fun state(pad: String, ok: Boolean, reason: String?) {
        val member = members.firstOrNull { it.padCode == pad } ?: return
        if (ok) connected += member.equipmentId else connected -= member.equipmentId
        listener.onMemberState(member.equipmentId, ok, reason)
    }

    private val controller get() = multi?.mainCtrller ?: single

    fun applyKeyboard() {
        controller?.setRemoteKeyboardActive(!localKeyboard)
        surface.focusOnTouch = localKeyboard
    }

    fun updateInput() {
        surface.inputEnabled = inputOn && ready && !closed && !roomFailed
    }

    /** Pushes each member's config (follows the master unless paused) and reports them joined once the SDK took it. */
    fun applyPreviewMembers() {
        val sdk = multi ?: return
        val configs = HashMap<String, HashMap<String, Any>>()
        members.filter { it.equipmentId != master.equipmentId }.forEach {
            configs[it.equipmentId.toString()] = hashMapOf("commandEnabled" to !paused, "preview" to (it.equipmentId in previewIds))
        }
        configs.forEach { (id, config) -> sdk.setInstanceConfig(id, config) }
        val epoch = generation
        scope.launch {
            waitForConfigs(configs, sdk)
            active(epoch) { members.filter { it.equipmentId != master.equipmentId }.forEach { state(it.padCode, true, null) } }
        }
    }

    override fun setQuality(level: Int) {
        qualityLevel = level
        val q = qualities[level.coerceIn(0, qualities.size - 1)]
        controller?.setStreamConfig(q[0], q[1], q[2], q[3])
    }

    fun operation() {
        listener.onOperation(if (paused) setOf(master.equipmentId) else connected.toSet())
    }

    override suspend fun submitText(text: String) {
        check(ready && !closed) { "连接已结束" }
        multi?.sendText(text) ?: single?.copyToRemote(text.toByteArray())
    }

    override suspend fun setLocalKeyboardEnabled(enabled: Boolean) {
        waitForKeyboardMembers(this)
        keyboardChanging = true
        try {
            localKeyboard = enabled
            applyKeyboard()
        } finally {
            keyboardChanging = false
        }
    }

    override fun setInputEnabled(enabled: Boolean) {
        inputOn = enabled
        updateInput()
    }

    override suspend fun setPaused(paused: Boolean) {
        this.paused = paused
        if (ready) applyPreviewMembers()
        operation()
    }

    override fun setPreviewMembers(equipmentIds: Set<Long>) {
        previewIds = equipmentIds
        if (ready) applyPreviewMembers()
    }

    override fun navigate(action: NativeNavigation) {
        val key = when (action) {
            NativeNavigation.BACK -> KeyEvent.KEYCODE_BACK
            NativeNavigation.HOME -> KeyEvent.KEYCODE_HOME
            NativeNavigation.RECENTS -> KeyEvent.KEYCODE_APP_SWITCH
        }
        controller?.sendKeyEvent(KeyEvent.ACTION_DOWN, key)
        controller?.sendKeyEvent(KeyEvent.ACTION_UP, key)
        operation()
    }

    override suspend fun close() {
        if (!closed) {
            closed = true
            generation++
            ready = false
            updateInput()
            scope.cancel()
            multi?.release()
            single?.release()
            (surface.parent as? ViewGroup)?.removeView(surface)
            stopped.complete(Unit)
        }
        awaitStopped(this)
    }
}
