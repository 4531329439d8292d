/*
 * Sends analytics events. initialize sets up the analytics SDK with an interceptor and server
 * addresses. After a privacy-consent check, fire hands each event to an IO coroutine, where
 * reportEvent serializes it to JSON, reads it back into a string map, adds fields by event kind,
 * sets a status and reports it. Crash events are flushed at once and skip the status step. A
 * successfully reported stream start also starts a 30-second heartbeat loop, kept per stream in a
 * shared concurrent map, which a matching end event cancels.
 */
package cn.galtator.cloudphone.helper.report

import cn.galtator.cloudphone.helper.AppScope
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.launchSafe
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ProcessUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.analysis.VMOSAnalysis
import com.galtator.analysis.utils.DefaultConfig
import com.galtator.user.UserManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * @Description 事件上报
 */
object Reporter {

    private const val TAG = "Reporter"

    // 自定义埋点事件
    private const val STREAM_EVENT_ID = "StreamEvent"
    private const val STREAM_HEARTBEAT_EVENT_ID = "StreamHeartbeat"
    private const val CLIENT_CRASH_REPORT_EVENT_ID = "ClientCrashReport"
    private const val STREAM_HEARTBEAT_INTERVAL_MS = 30_000L
    private const val STREAM_TYPE_START = "start"
    private const val STREAM_TYPE_END = "end"

    /**
     * Heartbeat jobs keyed by buildStreamKey. The map is concurrent because reports run on
     * IO-dispatcher coroutines, and it holds at most one job per key because a start replaces any
     * existing one.
     */
    private val streamHeartbeatJobs = ConcurrentHashMap<String, Job>()

    /**
     * 初始化埋点模块
     */
    fun initialize() {
        Log.i(TAG, "initialize: initializing analytics reporter")
        VMOSAnalysis.initialize(
            Utils.getApp(),
            "vmos-page-log",
            MainApplication.channelName,
            1,
            "cn.galtator.cloudphone" == ProcessUtils.getCurrentProcessName(),
            DefaultConfig(Utils.getApp())
                .addEventDataInterceptor { eventData ->
                    eventData.params["userId"] = UserManager.getUserInfo()?.userId
                    eventData.params["clientType"] = "app"
                    // Crash events carry their own user data, so the interceptor leaves
                    // mobilePhone out of them, while userId and clientType are still set for every
                    // event passing through it.
                    if (eventData.eventId != CLIENT_CRASH_REPORT_EVENT_ID) {
                        eventData.params["mobilePhone"] = UserManager.getUserInfo()?.mobilePhone ?: null
                    }
                }
                .setDebugReportServerUrl("http://test-pro.analytics.example/open/event/analysisLog")
                .setReportServerUrl(System.getProperty("cloudphone.analytics.url", "https://event.analytics.example/open/event/analysisLog"))
        )
        VMOSAnalysis.getInstance().setLogEnable(true)
            .setDebug(false)
            .setAnalysisEnable(true)
        Log.i(TAG, "initialize: analytics reporter initialized successfully")
    }

    /**
     * 上报事件
     * @param event REvent (通用埋点事件)
     */
    fun fire(event: REvent) {
        // 判断用户是否同意了隐私政策
        if (!VMOSMMKV.Default.isAgreePrivacyPolicy) {
            // Events are dropped, not queued, until the privacy policy is agreed.
            Log.w(TAG, "fire: privacy policy not agreed, skipping event ${event::class.java.simpleName}")
            return
        }
        // fire returns before the event is sent, and any exception while building or reporting it
        // is caught and logged inside reportEvent.
        AppScope.launchSafe(Dispatchers.IO) {
            reportEvent(event)
        }
    }

    private fun reportEvent(event: REvent) {
        try {
            // 使用 Gson 解析事件HashMap
            val eventJson = GsonUtils.toJson(event)
            // Round-tripping through JSON turns the event's fields into a mutable string map for
            // the branches below to extend; a null result fails at the !! below and ends in the
            // catch block, so the event is only logged.
            val params = GsonUtils.fromJson<HashMap<String, String?>>(
                eventJson,
                object : TypeToken<HashMap<String, String?>>() {}.type
            )
            // The event name defaults to the class's simple name, and stream events are renamed to
            // StreamEvent.
            var reportEvent = event::class.java.simpleName
            Log.d(TAG, "eventId: $reportEvent  eventJson: $eventJson")
            when (event) {
                is REvent.ON_EVENT_STREAM -> {
                    reportEvent = STREAM_EVENT_ID
                    // Typed stream fields, with numbers turned into strings, overwrite the
                    // serialized values under the same keys.
                    fillStreamEventFields(params!!, event)
                }
                is REvent.CLIENT_CRASH_REPORT_EVENT -> {
                    // Crash fields are copied from the event itself, not from the current user in
                    // UserManager.
                    params!!["userId"] = event.userId
                    params["registerChannelCode"] = event.registerChannelCode
                    params["crashFunctionPoint"] = event.crashFunctionPoint
                    params["crashTime"] = event.crashTime
                    params["crashType"] = event.crashType
                    params["crashLog"] = event.crashLog
                    params["clientType"] = event.clientType
                    params["sdkVersion"] = event.sdkVersion
                    params["reportTime"] = event.reportTime
                    params["loginTime"] = event.loginTime
                    params["content"] = event.content
                }
                else -> {
                    // Generic events take their identity fields from the current user, and those
                    // fields are null when no user info is present.
                    params!!["userId"] = UserManager.getUserInfo()?.userId
                    params["mobilePhone"] = UserManager.getUserInfo()?.mobilePhone
                    // 参数值固定为app
                    params["clientType"] = "app"

                    params["registerChannelCode"] = UserManager.getUserInfo()?.registerChannelCode
                    // padCode 取 podCode 的值
                    params["padCode"] = params["podCode"]
                    params["podCode"] = params["podCode"]

                    params["supplierType"] = params["supplierType"]
                    params["equipmentId"] = params["equipmentId"]
                }
            }

            // 非 ClientCrashReport 上报补充 status 相关字段
            if (event is REvent.CLIENT_CRASH_REPORT_EVENT) {
                // Crash events are reported and submitted at once, then return, skipping the
                // status fields and heartbeat handling below.
                VMOSAnalysis.getInstance().reportEvent(reportEvent, params)
                // 崩溃等异常事件立即上报到服务端
                VMOSAnalysis.getInstance().submitDataImmediately()
                Log.i(TAG, "fire: event $reportEvent reported successfully")
                return
            }

            // Example: a non-blank errorStack gives failReason set to the whole event JSON and
            // status "0", while a missing or blank one gives content set to that JSON and status
            // "1".
            if (!params["errorStack"].isNullOrBlank()) {
                params["failReason"] = eventJson
                params["status"] = "0"
            } else {
                params["content"] = eventJson
                params["status"] = "1"
            }

            if (!params["status"].isNullOrBlank()) {
                params["status"] = params["status"]
            } else {
                params["status"] = "0"
            }

            VMOSAnalysis.getInstance().reportEvent(reportEvent, params)
            Log.i(TAG, "fire: event $reportEvent reported successfully")
            // Heartbeats are started or stopped only after the stream event itself was reported
            // without throwing.
            if (event is REvent.ON_EVENT_STREAM) {
                handleStreamHeartbeat(event)
            }
        } catch (e: Exception) {
            Log.e(TAG, "fire: event ${event::class.java.simpleName} report failed", e)
        }
    }

    /**
     * 收到 start 时：每 30s 上报一次 StreamHeartbeat
     * 收到 end 时：停止该 streamId 的心跳定时器
     */
    private fun handleStreamHeartbeat(event: REvent.ON_EVENT_STREAM) {
        val streamKey = buildStreamKey(event)
        // The match ignores case, so "START" and "start" both start a timer, while any other value
        // or a null streamType leaves the timers unchanged.
        when (event.streamType?.lowercase()) {
            STREAM_TYPE_START -> {
                // 防止重复 start 导致多个定时器
                streamHeartbeatJobs.remove(streamKey)?.cancel()
                // The loop runs until a later start or end with the same key cancels its job, and
                // the first heartbeat comes 30 s after the start report.
                val job = AppScope.launchSafe(Dispatchers.IO) {
                    while (true) {
                        delay(STREAM_HEARTBEAT_INTERVAL_MS)
                        reportStreamHeartbeat(event)
                    }
                }
                streamHeartbeatJobs[streamKey] = job
            }
            STREAM_TYPE_END -> {
                streamHeartbeatJobs.remove(streamKey)?.cancel()
            }
        }
    }

    /**
     * 以 streamId 为主键生成 key，若无 streamId 则用 equipmentId+padCode+controlType 组合
     */
    private fun buildStreamKey(event: REvent.ON_EVENT_STREAM): String {
        // Example: streamId null, equipmentId 12, padCode null and controlType null give "12__-1".
        // Streams without a streamId whose fallback parts are equal share one key, so each start
        // replaces the other's timer.
        return event.streamId
            ?: "${event.equipmentId ?: -1}_${event.padCode ?: ""}_${event.controlType ?: -1}"
    }

    /**
     * 定时上报心跳事件：复用开始事件的字段，仅替换事件名与状态
     */
    private fun reportStreamHeartbeat(startEvent: REvent.ON_EVENT_STREAM) {
        // Each tick builds a fresh map from the captured start event, so every heartbeat repeats
        // the start event's fields rather than later values.
        val params = linkedMapOf<String, String?>()
        fillStreamEventFields(params, startEvent)
        params["content"] = GsonUtils.toJson(startEvent)
        params["status"] = "0"
        VMOSAnalysis.getInstance().reportEvent(STREAM_HEARTBEAT_EVENT_ID, params)
        Log.i(TAG, "fire: event $STREAM_HEARTBEAT_EVENT_ID reported, streamId=${startEvent.streamId}")
    }

    /**
     * 填充 StreamEvent 相关字段（供 StreamEvent 与 StreamHeartbeat 共用）
     */
    private fun fillStreamEventFields(params: MutableMap<String, String?>, event: REvent.ON_EVENT_STREAM) {
        params["userId"] = event.userId?.toString()
        params["equipmentId"] = event.equipmentId?.toString()
        params["padCode"] = event.padCode
        params["configCode"] = event.configCode
        params["supplierType"] = event.supplierType
        params["eventTime"] = event.eventTime
        params["streamId"] = event.streamId
        params["streamType"] = event.streamType
        params["startTime"] = event.startTime
        params["endTime"] = event.endTime
        params["duration"] = event.duration?.toString()
        params["endReason"] = event.endReason
        params["clientType"] = event.clientType
        params["controlType"] = event.controlType?.toString()
        // Phone and channel code are read from the current user on each call, so each heartbeat
        // reflects the user logged in at that tick.
        params["mobilePhone"] = UserManager.getUserInfo()?.mobilePhone
        params["registerChannelCode"] = UserManager.getUserInfo()?.registerChannelCode
    }
}
