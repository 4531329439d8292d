package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import com.smart.sdk.CloudPhoneCtrlSdk
import com.smart.sdk.Instance
import com.smart.sdk.InputMode
import com.smart.sdk.QueryCtrlInstanceCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Native group control of LingYi phones (supplier "5"): the master streams into [view] and the
 * followers are kept in sync by the group SDK; their states are queried every 2 s.
 */
internal class LingyiNativeController private constructor(
    private val activity: Activity,
    val master: MobileGroupMember,
    val members: List<MobileGroupMember>,
    val listener: NativeGroupListener,
    var paused: Boolean,
    private var quality: Int,
    private var localKeyboard: Boolean,
) : NativeGroupController {
    val stopped = CompletableDeferred<Unit>()
    var ready = false
    var closed = false
    var roomFailed = false
    private var previewIds = emptySet<Long>()
    val previewMembers: Set<Long> get() = previewIds
    val followers: List<String> = members.filter { it.equipmentId != master.equipmentId }.map { it.padCode }
    val surface = NativeControlSurface(activity)
    val view = LingyiKeyboardView(activity)
    var group: CloudPhoneCtrlSdk? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val queries = LingyiStatusQueryTracker { SystemClock.elapsedRealtime() }
    var lastStates: Map<String, LingyiMemberState> = emptyMap()
    val lifecycle = SessionLifecycle()
    private var inputOn = true

    companion object {
        suspend fun create(
            activity: Activity,
            mount: FrameLayout,
            master: MobileGroupMember,
            members: List<MobileGroupMember>,
            listener: NativeGroupListener,
            initiallyPaused: Boolean,
            initialQuality: Int,
            localKeyboard: Boolean,
        ): LingyiNativeController {
            val lease = LingyiGroupCredentials.acquire(members.map { it.padCode })
            val loaded = CompletableDeferred<Unit>()
            CloudPhoneCtrlSdk.load(activity.application, hashMapOf("loadCallback" to LoadCallback(loaded)))
            awaitLoaded(loaded)
            val controller = LingyiNativeController(activity, master, members, CredentialListener(listener, lease), initiallyPaused, initialQuality, localKeyboard)
            controller.start(mount, lease.key.accessKey!!, lease.key.accessSecretKey!!)
            return controller
        }

        private val profiles = arrayOf(intArrayOf(540, 960, 25, 1500), intArrayOf(720, 1280, 30, 3000), intArrayOf(1080, 1920, 30, 6000))
    }

    /** Starts the group session once the SDK is initialised: the master first, then its followers. */
    inner class SessionLifecycle {
        fun start(key: String, secret: String) {
            val sdk = group ?: return
            sdk.start(key, master.padCode)
            sdk.addInstances(followers)
            if (!paused) sdk.openSync(followers)
        }
    }

    private fun start(mount: FrameLayout, key: String, secret: String) {
        mount.removeAllViews()
        surface.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mount.addView(surface, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        surface.onOperation = OperationRef(this)
        surface.onPaste = { text -> scope.launch { runCatching { submitText(text) } } }
        val profile = profiles[quality.coerceIn(0, profiles.size - 1)]
        group = CloudPhoneCtrlSdk(activity).also {
            it.init(hashMapOf(
                "sdkCallback" to LingyiStartCallback(this, key, secret),
                "sdkView" to view,
                "instanceNo" to master.padCode,
                "width" to profile[0],
                "height" to profile[1],
            ))
        }
        scope.launch { pollStates(this@LingyiNativeController) }
    }

    fun onMain(block: () -> Unit) = activity.runOnUiThread { if (!closed) block() }

    fun failSdk(code: Int, reason: String) {
        if (code == 60102022 || code == 60102029) credentialsExpired() else fail(reason)
    }

    fun fail(reason: String) {
        if (closed || roomFailed) return
        roomFailed = true
        ready = false
        queries.stop()
        updateInput()
        listener.onRoomFailure(reason)
    }

    fun credentialsExpired() {
        if (closed || roomFailed) return
        roomFailed = true
        ready = false
        queries.stop()
        updateInput()
        listener.onCredentialsExpired()
    }

    fun state(pad: String, ok: Boolean, reason: String?) {
        val member = members.firstOrNull { it.padCode == pad } ?: return
        listener.onMemberState(member.equipmentId, ok, reason)
    }

    fun applyKeyboard() {
        view.localInputEnabled = localKeyboard && inputOn
        group?.changeConf(mapOf("inputMode" to if (localKeyboard) InputMode.UseRealityKeyboard else InputMode.UseCloudKeyboard))
    }

    /** One status query at a time; a member is up while the SDK lists it as connected (1) or syncing (6). */
    fun queryStates() {
        val sdk = group ?: return
        val id = queries.begin() ?: return
        sdk.queryInstanceStatus(object : QueryCtrlInstanceCallback {
            override fun onQuerySuccess(instances: List<Instance>) {
                val json = JSONArray(instances.map { JSONObject().put("instanceNo", it.no).put("state", 1).put("isProxy", it.isProxy) }).toString()
                onMain {
                    if (!queries.complete(id, true)) return@onMain
                    lastStates = LingyiStatusCodec.parse(json).associateBy { it.padCode }
                    followers.forEach { pad ->
                        val up = lastStates[pad]?.state in setOf(1, 6)
                        state(pad, up, if (up) null else "该设备成员连接已断开")
                    }
                }
            }

            override fun onQueryFailed() = onMain { queries.complete(id, false) }
        })
        scope.launch {
            delay(6_000)
            queries.timeout(id)
            delay(9_000)
            if (queries.timeout(id) == LingyiStatusQueryTracker.Timeout.STALLED) listener.onStatusQueryStalled("该设备状态查询超时，请重新连接")
        }
    }

    fun updateInput() {
        surface.inputEnabled = inputOn && ready && !closed && !roomFailed
        view.localInputEnabled = localKeyboard && surface.inputEnabled
    }

    fun operation() {
        listener.onOperation(if (paused) setOf(master.equipmentId) else members.filter { it.padCode == master.padCode || lastStates[it.padCode]?.synchronized == true }.map { it.equipmentId }.toSet())
    }

    override fun setQuality(level: Int) {
        quality = level
        val profile = profiles[level.coerceIn(0, profiles.size - 1)]
        group?.setStreamProfile(profile[0], profile[1], profile[2], profile[3])
    }

    override suspend fun setLocalKeyboardEnabled(enabled: Boolean) {
        check(ready && !closed) { "请先连接设备" }
        localKeyboard = enabled
        applyKeyboard()
    }

    override suspend fun detachForIndependentControl(equipmentId: Long) {
        val member = members.first { it.equipmentId == equipmentId }
        val revision = queries.lastStarted
        group?.removeInstances(listOf(member.padCode))
        awaitDetach(this, revision, member)
    }

    override fun setInputEnabled(enabled: Boolean) {
        inputOn = enabled
        updateInput()
    }

    override suspend fun setPaused(paused: Boolean) {
        this.paused = paused
        val sdk = group ?: return
        val baseline = queries.lastStarted
        if (paused) sdk.closeSync(followers) else sdk.openSync(followers)
        awaitPaused(this, baseline, followers, paused)
    }

    override suspend fun submitText(text: String) {
        check(ready && !closed) { "连接已结束" }
        group?.sendString(text, if (paused) emptyList() else followers)
    }

    override fun setPreviewMembers(equipmentIds: Set<Long>) {
        previewIds = equipmentIds
    }

    override fun navigate(action: NativeNavigation) {
        val sdk = group ?: return
        when (action) {
            NativeNavigation.BACK -> sdk.back()
            NativeNavigation.HOME -> sdk.home()
            NativeNavigation.RECENTS -> sdk.menu()
        }
        operation()
    }

    override suspend fun close() {
        if (closed) return awaitStopped(this)
        closed = true
        ready = false
        queries.stop()
        updateInput()
        val sdk = group
        if (sdk == null) stopped.complete(Unit) else sdk.stop()
        awaitStopped(this)
        scope.cancel()
        view.releaseRender()
        (surface.parent as? ViewGroup)?.removeView(surface)
    }
}
