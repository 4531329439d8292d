/*
 * Runs at most one outgoing publish through a three-state machine (IDLE, PREPARING, PUBLISHING),
 * changing state only under a Mutex while the slow pipeline and HTTP steps in start run outside
 * it. start claims PREPARING, negotiates the offer and answer, announces to the room, then
 * re-checks the state under the lock before committing to PUBLISHING and launching two periodic
 * loops in the injected scope. Every exit path (stop, release, kick, failure, cancellation) goes
 * through cleanupAndNotify, which resets the shared fields to IDLE, broadcasts stop only after an
 * announced start, and cancels the loops. A kick marked during start is acted on only once start
 * commits.
 */
package com.galnolix.armrtc.v2.publish

import com.galnolix.armrtc.v2.http.VirtualPublishSessionResponse
import com.galnolix.armrtc.v2.http.VirtualPublishSourceMetadata
import com.galnolix.armrtc.v2.innerapi.IVirtualPublishListener
import com.galnolix.armrtc.v2.util.ArmLogUtil
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement

/**
 * v2 虚拟设备主动推流控制器 (CBS 房间消息广播版).
 *
 * ### 时序
 * 本类 start() 时:
 *  1. [PublishPipeline.prepareOffer] → 本地 offer + [VirtualPublishSourceMetadata]
 *  2. [publishSessionApi] 提交 offer_sdp 与 source, 取回 answer
 *  3. [PublishPipeline.applyAnswer] 应用 answer
 *  4. [sendRoomMessage] announce start (带 streamId / sfuUrl)
 *  5. [sendRoomMessage] claim
 *  6. 启动常驻 lease 广播 job: 每 leaseIntervalMs 向房间广播 renew
 *  7. 启动 lease 续约 job: 每 leaseIntervalMs 调 publishSessionApi 续约
 */
class VirtualPublishController(
    private val instanceId: String,
    private val uidProvider: () -> String,
    private val publishSessionApi: suspend (
        token: String,
        localUid: String,
        offerSdp: String?,
        source: VirtualPublishSourceMetadata?,
    ) -> VirtualPublishSessionResponse,
    private val sendRoomMessage: (JsonElement) -> Boolean,
    private val pipelineFactory: () -> PublishPipeline,
    private val scope: CoroutineScope,
    private val leaseIntervalMs: Long = LEASE_INTERVAL_MS_DEFAULT,
) : VirtualPublishControlHandle {

    /**
     * start proceeds only from IDLE; PREPARING covers the window between claiming a start and
     * committing its session.
     */
    private enum class State { IDLE, PREPARING, PUBLISHING }

    companion object {
        const val TAG = "VirtualPublishCtrl"
        /**
         * Both loops wait this long before their first tick and between ticks, so the first renew
         * goes out one interval after start commits.
         */
        const val LEASE_INTERVAL_MS_DEFAULT = 10_000L
        const val ERR_NO_UID = "no_rtc_uid"
        const val ERR_HTTP = "publish_session_http_failed"
        const val ERR_PIPELINE = "pipeline_failed"
        const val ERR_NO_ANSWER = "no_answer_sdp"
        const val ERR_ANNOUNCE_FAILED = "announce_send_failed"
    }

    /**
     * Guards state changes and the job, pipeline, owner and session fields; start never holds it
     * across pipeline or HTTP calls.
     */
    private val mutex = Mutex()
    /**
     * Volatile because the loops and isPublishing read it without taking the mutex.
     */
    @Volatile private var state: State = State.IDLE
    private var currentOwnerUid: String? = null
    private var currentSession: VirtualPublishSessionResponse? = null
    private var pipeline: PublishPipeline? = null
    private var leaseJob: Job? = null
    private var roomLeaseJob: Job? = null
    @Volatile private var listener: IVirtualPublishListener? = null

    /** start 时是否已 announce(发过 virtualInjectStart), 释放时据此发 stop。 */
    @Volatile private var startAnnounced: Boolean = false

    /**
     * 待处理的 kick: 等本机 start 完成后消费.
     * 详见 [markIncomingKick].
     */
    private val pendingKick = AtomicBoolean(false)

    /**
     * 标记一次待处理的 kick. start 进行中收到时先记下,
     * 等 start 完成后消费成 stopByKick.
     */
    override fun markIncomingKick() {
        // Only sets a flag and stops nothing; the next start clears it when claiming PREPARING,
        // and it is consumed only after a start reaches PUBLISHING.
        pendingKick.set(true)
        ArmLogUtil.w(TAG, "pending kick marked (will stopByKick once start completes)")
    }

    fun setListener(l: IVirtualPublishListener?) {
        listener = l
    }

    /** 当前是否处于推流中 (start 完成 && 未 stop). */
    override fun isPublishing(): Boolean = state == State.PUBLISHING

    /** 当前 rtc_uid (由 uidProvider 提供). */
    override val localUid: String get() = uidProvider()

    /** cameraFrontRequested 为 null 的重载. */
    suspend fun start(cameraRequested: Boolean, audioRequested: Boolean) {
        start(cameraRequested, audioRequested, cameraFrontRequested = null)
    }

    /**
     * cameraFrontRequested 原样传给 [PublishPipeline.prepareOffer].
     */
    override suspend fun start(
        cameraRequested: Boolean, audioRequested: Boolean, cameraFrontRequested: Boolean?,
    ) {
        // Checked before the lock, so a request for neither track changes no state and fires no
        // callbacks.
        if (!cameraRequested && !audioRequested) {
            ArmLogUtil.w(TAG, "start: both camera and audio false, no-op")
            return
        }
        mutex.withLock {
            // A second start while PREPARING or PUBLISHING returns quietly, with no error
            // callback.
            if (state != State.IDLE) {
                ArmLogUtil.w(TAG, "start: already $state, ignored")
                return
            }
            state = State.PREPARING
            pendingKick.set(false)  // 新一轮 start 重置 kick 标志, 避免上一轮残留
        }

        val localUid = uidProvider()
        // State is already PREPARING here, so failAndCleanup reports onPublishError and then
        // onPublishStopped with reason 2.
        if (localUid.isNullOrBlank()) {
            failAndCleanup(ERR_NO_UID, "rtc_uid not ready, call play() and wait for first frame first")
            return
        }

        try {
            val pipe = pipelineFactory()
            // Stored before prepareOffer so that a failure or a concurrent stop during negotiation
            // can close it through cleanupAndNotify.
            pipeline = pipe
            val prepared = pipe.prepareOffer(cameraRequested, audioRequested, cameraFrontRequested)
            // The first call carries the offer and source; leaseLoop later calls with both null to
            // renew.
            val session = publishSessionApi(instanceId, localUid, prepared.offerSdp, prepared.source)
            // A missing answer is turned into an exception so it takes the shared failure path
            // (ERR_PIPELINE with this message).
            pipe.applyAnswer(session.answerSdp ?: throw IllegalStateException("publish-session returned no answer_sdp"))

            // 广播 announce
            val announce = VirtualPublishProtocol.encodeStart(
                session.roomId,
                session.streamId,
                session.sfuUrl,
                cameraRequested,
                audioRequested,
            )
            // A failed announce is fatal: the throw leads to failAndCleanup, and startAnnounced is
            // still false, so no stop is broadcast.
            if (!sendRoomMessage(announce)) {
                throw IllegalStateException("announce sendRoomMessage failed")
            }
            // Set only after a successful send, so teardown broadcasts stop only for starts the
            // room actually saw.
            startAnnounced = true

            // 广播 claim
            if (!sendRoomMessage(VirtualPublishProtocol.encodeClaim())) {
                ArmLogUtil.w(TAG, "virtualInjectClaim send failed (publish continues without kick guarantee)")
                // 不视为致命, 继续推流
            }

            mutex.withLock {
                // stop()/release() ran while the network steps were outside the mutex.
                if (state != State.PREPARING) {
                    if (startAnnounced) {
                        runCatching { sendRoomMessage(VirtualPublishProtocol.encodeStop()) }
                        startAnnounced = false
                    }
                    runCatching { pipe.close() }
                    return
                }
                // Owner, session and PUBLISHING are set under one lock, so the loops never see
                // PUBLISHING without a session.
                currentOwnerUid = session.ownerUid
                currentSession = session
                state = State.PUBLISHING
                // 启动 lease 续约: 每 leaseIntervalMs 重新调 publishSessionApi
                leaseJob = scope.launch { leaseLoop(localUid) }
                // 启动 lease 广播: 每 leaseIntervalMs 广播 CBS renew
                roomLeaseJob = scope.launch { roomLeaseLoop() }
            }

            // Called outside the lock; a null owner is reported as an empty string.
            listener?.onPublishStarted(session.roomId, session.streamId, session.ownerUid ?: "")
            ArmLogUtil.d(TAG, "start ok room=${session.roomId} stream=${session.streamId} owner=${session.ownerUid} front=$cameraFrontRequested")

            // 若在 start 过程中被标记过 kick, 立即收尾为 stopByKick.
            if (pendingKick.compareAndSet(true, false)) {
                ArmLogUtil.w(TAG, "consuming pendingKick → stopByKick")
                stopByKick()
            }
        } catch (e: CancellationException) {
            // start 协程被 cancel: 在 NonCancellable 块内收尾后透传
            withContext(kotlinx.coroutines.NonCancellable) { failAndCleanup(ERR_PIPELINE, "start cancelled") }
            throw e
        } catch (e: Throwable) {
            // Covers the answer and announce errors thrown above as well as pipeline or HTTP
            // exceptions, all reported as ERR_PIPELINE.
            ArmLogUtil.e(TAG, "start failed: ${e.message}", e)
            failAndCleanup(ERR_PIPELINE, e.message ?: "unknown")
        }
    }

    override suspend fun stop() {
        // Reason codes passed to onPublishStopped: 0 here, 3 for release, 4 for a kick and 2 for
        // failures.
        cleanupAndNotify(reason = 0, detail = null)
    }

    suspend fun release() {
        cleanupAndNotify(reason = 3, detail = null)
    }

    /**
     * 被另一台设备抢占时调用.
     * 退出码语义: code=4, phrase="kicked by another publisher".
     */
    override suspend fun stopByKick() {
        cleanupAndNotify(reason = 4, detail = "kicked by another publisher")
    }

    /** 单房间 publish lease 广播。间隔固定，空闲态绝不发送。 */
    private suspend fun roomLeaseLoop() {
        while (coroutineContext.isActive) {
            delay(leaseIntervalMs)
            // Read without the lock, so a teardown that lands during the delay ends the loop at
            // its next tick even if cancellation has not reached it yet.
            if (state != State.PUBLISHING) return
            // runCatching also absorbs a throwing sender, so a failed broadcast is only logged and
            // the loop keeps its interval.
            val accepted = runCatching {
                sendRoomMessage(VirtualPublishProtocol.encodeRenew())
            }.getOrDefault(false)
            if (!accepted) {
                ArmLogUtil.w(TAG, "CBS virtual publish lease renewal was not sent")
            }
        }
    }

    private suspend fun leaseLoop(localUid: String) {
        while (coroutineContext.isActive) {
            delay(leaseIntervalMs)
            if (state != State.PUBLISHING) return
            try {
                // Passing a null offer and source makes this a renewal; a failure is logged and
                // retried on the next tick, with no retry limit.
                val renewed = publishSessionApi(instanceId, localUid, null, null)
                // Only the owner uid is refreshed; currentSession keeps the values from start, and
                // a missing epoch is reported as 0.
                mutex.withLock { currentOwnerUid = renewed.ownerUid }
                listener?.onLeaseRenewed(renewed.ownerUid ?: "", renewed.ownerEpoch ?: 0L)
            } catch (ce: CancellationException) {
                throw ce  // 取消必须透传
            } catch (e: Throwable) {
                ArmLogUtil.w(TAG, "leaseLoop renew failed (will retry next tick): ${e.message}")
            }
        }
    }

    private suspend fun failAndCleanup(code: String, msg: String) {
        // The error callback always fires before the stop callback for the same failure.
        listener?.onPublishError(code, msg)
        cleanupAndNotify(reason = 2, detail = msg)
    }

    private suspend fun cleanupAndNotify(reason: Int, detail: String?) {
        val prevState: State
        val jobs = mutex.withLock {
            // Captured so that stop on an already idle controller skips onPublishStopped.
            prevState = state
            // Jobs are detached under the lock, so a second concurrent cleanup receives an empty
            // list and cancels nothing twice.
            val j = listOfNotNull(leaseJob, roomLeaseJob)
            leaseJob = null; roomLeaseJob = null
            // 广播 announce stop; 仅在发过 start 后才发。
            if (startAnnounced) {
                // Sent while holding the mutex; runCatching keeps a throwing sender from skipping
                // the pipeline close and the reset below.
                runCatching { sendRoomMessage(VirtualPublishProtocol.encodeStop()) }
                startAnnounced = false
            }
            // Close errors are swallowed so the state always returns to IDLE.
            runCatching { pipeline?.close() }; pipeline = null
            currentOwnerUid = null; currentSession = null
            state = State.IDLE
            j
        }
        // 等 lease job 实际退出 — 避免 listener 回调 (onPublishStopped) 后仍有 renew 在飞.
        // 但不能 await 当前协程自己的 Job (会死锁, 例如 stopByKick 被 lease 协程内部调用时).
        val selfJob = currentCoroutineContext()[Job]
        // cancelAndJoin on the other loop guarantees no renew is in flight once onPublishStopped
        // runs; the caller's own job is only cancelled and stops at its next suspension point.
        jobs.forEach { job ->
            if (job !== selfJob) job.cancelAndJoin() else job.cancel()
        }
        // 仅在之前非 IDLE 时回调, 避免 IDLE 上 stop() 虚报
        if (prevState != State.IDLE) {
            // Invoked outside the lock, after the loops have been cancelled.
            listener?.onPublishStopped(reason, detail)
        }
    }
}
