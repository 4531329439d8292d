/*
 * Builds and owns one cloud-streaming session per instance id, and exposes virtual publishing of
 * the local mic and camera. ensureSession reuses the session when the bound instance id matches.
 * When the id differs, it tears the old session down first. It then wires a token manager, stream
 * API, signalling socket, peer connection manager, clipboard and message services, the publish
 * controller and coordinator, envelope dispatchers and a SessionManager. The observe methods
 * collect the peer connection's remote track flows into the audio sink and the renderer, and
 * report to the player listener. All collectors share one Main-dispatcher scope with a
 * SupervisorJob.
 */
package com.galnolix.armrtc.v2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.galnolix.armrtc.v2.auth.AccessTokenProvider
import com.galnolix.armrtc.v2.auth.TokenManager
import com.galnolix.armrtc.v2.http.StreamApi
import com.galnolix.armrtc.v2.innerapi.ICloudControl
import com.galnolix.armrtc.v2.innerapi.IInputStateListener
import com.galnolix.armrtc.v2.innerapi.IPlayerListener
import com.galnolix.armrtc.v2.innerapi.IStreamListener
import com.galnolix.armrtc.v2.innerapi.IVirtualPublishListener
import com.galnolix.armrtc.v2.internal.ClipBoardServiceImpl
import com.galnolix.armrtc.v2.internal.InputStateDispatcher
import com.galnolix.armrtc.v2.internal.MessageChannelServiceImpl
import com.galnolix.armrtc.v2.publish.PublishPipeline
import com.galnolix.armrtc.v2.publish.VirtualPublishController
import com.galnolix.armrtc.v2.publish.VirtualPublishCoordinator
import com.galnolix.armrtc.v2.publish.VirtualPublishObserver
import com.galnolix.armrtc.v2.rtc.PeerConnectionManager
import com.galnolix.armrtc.v2.rtc.StreamRenderer
import com.galnolix.armrtc.v2.rtc.WebRtcInitializer
import com.galnolix.armrtc.v2.session.SessionManager
import com.galnolix.armrtc.v2.util.ArmLogUtil
import com.galnolix.armrtc.v2.ws.EventDispatcher
import com.galnolix.armrtc.v2.ws.RtcWebSocket
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ArmRtc2Client(context: Context) : ICloudControl {

    /**
     * A weak reference so the client does not keep the context alive; ensureSession throws once it
     * has been collected.
     */
    private val ctxRef = WeakReference(context)
    /**
     * With SupervisorJob, one failing collector does not cancel its siblings; Dispatchers.Main
     * runs listener and renderer calls on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var sessionManager: SessionManager? = null
    /**
     * Instance id the current sessionManager was built for; ensureSession compares it to decide
     * between reuse and rebuild.
     */
    private var boundInstanceId: String? = null
    private var rtcWs: RtcWebSocket? = null
    private var pcManager: PeerConnectionManager? = null
    /**
     * Held so a new video collector can cancel the previous one, and so a session change can stop
     * it.
     */
    private var observeVideoJob: Job? = null

    /**
     * Config of the last play(); its mic / camera flags feed virtual publish.
     */
    private var lastPlayConfig: ArmRtc2Config? = null
    private var publishController: VirtualPublishController? = null
    private var publishCoordinator: VirtualPublishCoordinator? = null

    /**
     * Renderer for the remote video track.
     */
    private val streamRenderer: StreamRenderer = StreamRenderer()

    private var playerListener: IPlayerListener? = null
    private var streamListener: IStreamListener? = null
    private var inputStateListener: IInputStateListener? = null
    private var virtualPublishListener: IVirtualPublishListener? = null

    private var clipBoardService: ClipBoardServiceImpl? = null
    private var messageChannelService: MessageChannelServiceImpl? = null
    private var inputStateDispatcher: InputStateDispatcher? = null
    /**
     * Volatile because the clipboard callback reads it; when false, the cloud input state never
     * touches the local IME, and ensureSession leaves the input state dispatcher unstarted.
     */
    @Volatile private var localKeyboardEnabled: Boolean = false

    private var eventDispatcher: EventDispatcher? = null
    private var publishObserver: VirtualPublishObserver? = null
    /**
     * Cleared to null whenever ensureSession recreates the session.
     */
    @Volatile private var lastScreenRotationNotified: Int? = null

    /**
     * Needs the coordinator that ensureSession creates; without it the call only logs and reports
     * "no_rtc_uid" to the publish listener.
     */
    fun startVirtualPublish(camera: Boolean, audio: Boolean, front: Boolean) {
        val ctr = publishCoordinator
        if (ctr == null) {
            ArmLogUtil.w("ArmRtc2Client", "startVirtualPublish: no session yet (call play first)")
            virtualPublishListener?.onPublishError("no_rtc_uid", "no session, call play() first")
            return
        }
        // Use publisher negotiation flags.
        if (audio) {
            // Flags are only raised here, never lowered: camera=false, audio=true sets enableMic
            // and leaves enableCamera as it was.
            lastPlayConfig?.mBuilder?.setEnableMic(true)
        }
        if (camera) {
            lastPlayConfig?.mBuilder?.setEnableCamera(true)
        }
        ctr.requestCapture(camera = camera, microphone = audio, frontCamera = front)
    }

    /**
     * Stops local mic / camera publishing and clears the mic / camera flags of the last play config.
     */
    fun stopVirtualPublish() {
        // Without a session, only the config flags below are cleared.
        val ctr = publishCoordinator
        ctr?.stopLocalMedia(clearCamera = true, clearMic = true)
        lastPlayConfig?.mBuilder?.setEnableMic(false)
        lastPlayConfig?.mBuilder?.setEnableCamera(false)
    }

    /**
     * Stored so that controllers built later in ensureSession also get it, and forwarded at once
     * to any current controller.
     */
    fun setVirtualPublishListener(l: IVirtualPublishListener) {
        virtualPublishListener = l
        publishController?.setListener(l)
    }

    private fun ensureSession(
        provider: AccessTokenProvider,
        baseUrl: String,
        instanceId: String
    ): SessionManager {
        // Fast path: reuse existing session for the same instanceId.
        sessionManager?.let { existing ->
            if (boundInstanceId == instanceId) return existing
            // instanceId changed underneath us — tear down the old session before
            // wiring a new one.
            ArmLogUtil.w(
                "ArmRtc2Client",
                "ensureSession: instanceId changed $boundInstanceId → $instanceId, recreating"
            )
            // Collectors are cancelled before their sources close, and most closes are wrapped in
            // runCatching so one failure does not stop the rest of the teardown.
            clearTouchDispatcher()
            observeVideoJob?.cancel()
            observeVideoJob = null
            observeAudioJob?.cancel()
            observeAudioJob = null
            observeConnStateJob?.cancel()
            observeConnStateJob = null
            observeSessionStateJob?.cancel()
            observeSessionStateJob = null
            stopRemoteVideoFrameWatchdog(resetFrameState = true)
            lastScreenRotationNotified = null
            runCatching { remoteAudioSink.detach() }
            runCatching { inputStateDispatcher?.stop() }
            inputStateDispatcher = null
            eventDispatcher = null
            runCatching { publishObserver?.stop() }
            publishObserver = null
            publishCoordinator?.close()
            publishCoordinator = null
            publishController = null
            runCatching { streamRenderer.setVideoTrack(null) }
            runCatching { clipBoardService?.close() }
            clipBoardService = null
            runCatching { messageChannelService?.close() }
            messageChannelService = null
            runCatching { pcManager?.close() }
            runCatching { rtcWs?.disconnect() }
            sessionManager = null
            pcManager = null
            rtcWs = null
        }
        // error() throws IllegalStateException, so a collected context aborts session creation
        // before anything new is built.
        val ctx = ctxRef.get() ?: error("Context already collected")
        // WebRtcInitializer must be initialized before factory() is read.
        WebRtcInitializer.ensureInitialized(ctx)

        val factory = WebRtcInitializer.factory()
        val tokenMgr = TokenManager(provider, baseUrl)
        val streamApi = StreamApi(tokenMgr)
        // The socket and the peer connection manager get the client scope, so their coroutines end
        // with it.
        val ws = RtcWebSocket(tokenMgr, instanceId, scope)
        val pc = PeerConnectionManager(factory, scope)
        rtcWs = ws
        pcManager = pc

        // Log connection state changes of the signalling socket.
        observeConnStateJob = scope.launch {
            ws.connectionState.collect { state ->
                ArmLogUtil.i("ArmRtc2Client", "rtc ws state: $state")
            }
        }

        // Listener and context are passed as lambdas, so each call reads the current value instead
        // of one captured here.
        val cbService = ClipBoardServiceImpl(
            ws,
            scope,
            { streamListener },
            { ctxRef.get() },
            { visible ->
                // Mirror the cloud input state onto the local IME, unless the local keyboard
                // is off or an IInputStateListener handles it.
                if (!localKeyboardEnabled) return@ClipBoardServiceImpl
                // A registered IInputStateListener takes precedence over the automatic IME toggle.
                if (inputStateListener != null) return@ClipBoardServiceImpl
                val r = currentRenderer() ?: return@ClipBoardServiceImpl
                // The toggle runs through r.post, and any exception is logged rather than thrown.
                r.post {
                    runCatching {
                        if (visible) showLocalIme(r) else hideLocalIme(r)
                    }.onFailure {
                        ArmLogUtil.w("ArmRtc2Client", "auto local IME toggle on inputState($visible) failed: ${it.message}")
                    }
                }
            },
        )
        clipBoardService = cbService
        messageChannelService = MessageChannelServiceImpl(ws, scope)

        // Set only after the socket and services exist; the next call with this id takes the fast
        // path.
        boundInstanceId = instanceId

        // virtual publish control; the publish pipeline is built on demand through pipelineProvider.
        val controller = VirtualPublishController(
            instanceId = instanceId,
            awaitSessionId = { ws.awaitSessionId() },
            issueToken = streamApi::webRtcPublishToken,
            sendWs = ws::sendJson,
            pipelineProvider = {
                PublishPipeline(ctx, factory)
            },
            scope = scope,
        )
        // Gives the new controller a listener that setVirtualPublishListener set before any
        // session existed.
        virtualPublishListener?.let { controller.setListener(it) }
        publishController = controller

        // virtual publish coordinator. local mic / camera.
        val coordinator = VirtualPublishCoordinator(
            publishController = controller,
            uid = ws.uid,
            scope = scope,
            enableMic = lastPlayConfig?.mBuilder?.enableMic ?: false,
            enableCamera = lastPlayConfig?.mBuilder?.enableCamera ?: true,
            hasMicPermission = {
                ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
            },
            hasCameraPermission = {
                ctx.checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
            },
            onPermissionDenied = { permission ->
                val cb = virtualPublishListener
                if (cb != null) {
                    // Reported as "permission_denied" with the permission name if a publish
                    // listener exists; otherwise it falls back to player warning -5002.
                    cb.onPublishError("permission_denied", permission)
                } else {
                    playerListener?.onWarning(
                        -5002,
                        "virtual publish permission denied: $permission",
                    )
                }
            },
        )
        // The coordinator got enableMic from the last play config (false without one) and
        // enableCamera (true without one). Its permission checks are lambdas, so they run when
        // capture is requested.
        publishCoordinator = coordinator
        coordinator.start()

        // Event dispatcher + input state dispatcher: 订阅 cloud WS envelope 派发 IInputStateListener.
        val dispatcher = EventDispatcher(ws.envelopes, scope).also { it.start() }
        // Screen-state envelopes from the socket are routed to handleScreenStateEnvelope.
        dispatcher.register { env -> handleScreenStateEnvelope(env) }
        eventDispatcher = dispatcher
        // The dispatcher gets the current input listener; it is started here only when
        // localKeyboardEnabled is already true.
        inputStateDispatcher = InputStateDispatcher(dispatcher).also { d ->
            d.setListener(inputStateListener)
            // localKeyboardEnabled=true 时自动 start, 让云端 input_state 驱动本地 IME.
            if (localKeyboardEnabled) d.start()
        }
        // Feeds socket envelopes to the coordinator, so publish state follows cloud messages.
        publishObserver = VirtualPublishObserver(ws.envelopes, coordinator, scope).also { it.start() }

        val sm = SessionManager(
            instanceId = instanceId,
            streamApi = streamApi,
            rtcWs = ws,
            pcManager = pc,
            scope = scope,
        )
        // Assigned last; the non-null sessionManager is what the fast path checks.
        sessionManager = sm
        return sm
    }

    /**
     * Audio, session-state and connection-state collector jobs; each is cancelled and nulled on
     * session change.
     */
    private var observeAudioJob: Job? = null

    private var observeSessionStateJob: Job? = null
    private var observeConnStateJob: Job? = null

    /**
     * Cancels any earlier collector, so only one attaches to the sink; it does nothing without a
     * peer connection manager.
     */
    private fun observeRemoteAudioTrack() {
        observeAudioJob?.cancel()
        val pc = pcManager ?: return
        observeAudioJob = scope.launch {
            // A null track detaches the sink; a non-null track attaches it, and an attach failure
            // is only logged.
            pc.remoteAudioTrack.collect { track ->
                if (track == null) {
                    runCatching { remoteAudioSink.detach() }
                    return@collect
                }
                runCatching { remoteAudioSink.attach(track) }
                    .onFailure { ArmLogUtil.w("ArmRtc2Client", "attach audio sink failed: $it") }
            }
        }
    }

    /**
     * Wait for the remote video track, attach it to streamRenderer, fire onFirstFrame.
     */
    private fun observeRemoteVideoTrack() {
        // Same single-collector rule as the audio observer.
        observeVideoJob?.cancel()
        val pc = pcManager ?: return
        observeVideoJob = scope.launch {
            // A null track clears the renderer, then reports Disconnected and onStop. Each
            // non-null track is set on the renderer, and onFirstFrame fires as soon as it is set,
            // once per emitted track.
            pc.remoteVideoTrack.collect { track ->
                if (track == null) {
                    streamRenderer.setVideoTrack(null)
                    playerListener?.onError(PlayError.Disconnected, "remote video track released")
                    playerListener?.onStop()
                    return@collect
                }
                streamRenderer.setVideoTrack(track)
                playerListener?.onFirstFrame()
            }
        }
    }

}
