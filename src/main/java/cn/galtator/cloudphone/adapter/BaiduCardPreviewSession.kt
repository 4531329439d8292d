/*
 * Shows a small live stream of a remote device inside a container view and keeps a screenshot view
 * on top until streamed frames are ready. start tears down any earlier session and rewrites the
 * device info's screen endpoints into the control list the SDK is given. It then adds a fresh
 * render view and initializes the SDK manager; the callback calls play after a successful init and
 * reveals the stream after the first frame. A generation counter, shared by start, stop and every
 * posted callback, turns work from an older session into a no-op. Init errors, timeouts and
 * disconnects post a fallback that calls stop, which shows the screenshot again.
 */
package cn.galtator.cloudphone.adapter

import android.view.View
import android.view.ViewGroup

import cn.galtator.cloudphone.helper.VMOSMMKV

import com.baidu.armvm.api.SdkView
import com.blankj.utilcode.util.ActivityUtils
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2
import com.tencent.mars.xlog.Log
import com.galtator.user.UserManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * The container hosts the render view, and its post queue is where every callback and fallback
 * runs; the scope is used only for the first-frame timeout.
 */
class BaiduCardPreviewSession(
    private val container: ViewGroup,
    private val screenshotFallback: View,
    private val scope: CoroutineScope
) {

    /**
     * Non-null only from a start that passed the endpoint and activity checks until the next stop.
     */
    private var sdkManager: PlayMCISdkManagerV2? = null
    private var currentPadCode: String? = null
    /**
     * Set by the first rendered frame of a session so that the stream config and the reveal happen
     * only once.
     */
    private var firstFrameRendered: Boolean = false
    // Bumped on every start/stop so callbacks from an older session are ignored.
    private var generation: Int = 0
    /**
     * Cancelled by the first frame, by showPreview or by stop; if it survives, it ends the
     * session.
     */
    private var firstFrameTimeoutJob: Job? = null

    /**
     * Lets a caller skip restarting the same device; once a fallback has run stop, this returns
     * false.
     */
    fun isStartedFor(padCode: String): Boolean {
        return currentPadCode == padCode && sdkManager != null
    }

    fun start(padCode: String, deviceInfoJson: String) {
        // Stopping first bumps the generation and releases any earlier manager, even when this
        // start returns early below.
        stop()
        val previewDeviceInfo = buildPreviewDeviceInfo(deviceInfoJson)
        if (previewDeviceInfo == null) {
            Log.w(TAG, "start: screen endpoint unavailable, use screenshot, padCode=$padCode")
            return
        }
        val activity = ActivityUtils.getTopActivity()
        if (activity == null || activity.isFinishing) {
            Log.w(TAG, "start: no available activity, padCode=$padCode")
            return
        }
        currentPadCode = padCode
        firstFrameRendered = false
        // Every callback, timeout and fallback of this session carries this value. For example, if
        // start takes generation 4 and a later stop makes it 5, a late onInit carrying 4 does
        // nothing.
        val callbackGeneration = ++generation
        // The screenshot stays on top until showPreview hides it.
        screenshotFallback.visibility = View.VISIBLE
        try {
            container.removeAllViews()
        } catch (t: Exception) {
            Log.w(TAG, "remove render view failed: ${t.message}")
        }
        try {
            val renderView = SdkView(container.context)
            container.addView(
                renderView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            val manager = PlayMCISdkManagerV2(activity)
            sdkManager = manager

            val userId = UserManager.getUserInfo()?.userId ?: "preview_$padCode"
            val initData = HashMap<String, Any>().apply {
                put("deviceInfo", previewDeviceInfo)
                put("sdkView", renderView)
                put("uuid", userId)
                put("width", PREVIEW_WIDTH)
                put("height", PREVIEW_HEIGHT)
                put("bitrate", PREVIEW_BITRATE_KBPS)
                put("fps", PREVIEW_FPS)
                put("sdkCallback", PreviewSdkCallback(callbackGeneration))
                put("foregroundTimeOut", VMOSMMKV.Default.vmNoOpWaitTimeSecond)
                put("backgroundTimeOut", VMOSMMKV.Default.vmNoOpWaitTimeSecond)
                put("noVideoDataTimeout", 15)
                put("gameScreenRotate", false)
                put("isAudioPlay", false)
            }

            // These settings are applied before init, which takes the init map.
            manager.setUseSdkCollectVideo(false)
            manager.setUseSdkCollectAudio(false)
            manager.setAutoControlVideoQuality(false)
            manager.setProtocolMode(1)
            manager.autoSwitchDecodeMode(true)
            manager.setNotScreenRotation(true)
            manager.init(initData)

            // With no first frame within 15 * 1000 = 15000 ms, the session falls back; if the
            // generation has moved on, the fallback does nothing.
            firstFrameTimeoutJob = scope.launch {
                delay((FIRST_FRAME_TIMEOUT_SECONDS * 1000).toLong())
                fallbackToScreenshot(callbackGeneration, "first frame timeout")
            }
        } catch (t: Exception) {
            Log.e(TAG, "start failed, padCode=$padCode", t)
            // The fallback is posted, so stop runs later on the container's queue rather than
            // inside this catch.
            fallbackToScreenshot(callbackGeneration, "sdk init failed")
        }
    }

    fun stop() {
        // Incrementing first makes every pending callback, reveal and fallback of the old session
        // stale.
        generation++
        currentPadCode = null
        firstFrameRendered = false
        firstFrameTimeoutJob?.cancel()
        firstFrameTimeoutJob = null
        screenshotFallback.visibility = View.VISIBLE
        // The field is cleared before teardown so that callbacks using sdkManager?. find null;
        // stop and release are tried separately, so a throwing stop still leads to release.
        val stopManager = sdkManager
        sdkManager = null
        if (stopManager != null) {
            try {
                stopManager.stop()
            } catch (t: Exception) {
                Log.w(TAG, "stop failed: ${t.message}")
            }
        }
        if (stopManager != null) {
            try {
                stopManager.release()
            } catch (t: Exception) {
                Log.w(TAG, "release failed: ${t.message}")
            }
        }
        try {
            container.removeAllViews()
        } catch (t: Exception) {
            Log.w(TAG, "remove render view failed: ${t.message}")
        }
    }

    private fun fallbackToScreenshot(callbackGeneration: Int, reason: String) {
        container.post {
            // Drops fallbacks from a session that has already been stopped or replaced, so one
            // session is never stopped twice.
            if (generation != callbackGeneration) return@post
            Log.w(TAG, "fallbackToScreenshot: padCode=$currentPadCode, reason=$reason")
            stop()
        }
    }

    private fun showPreview(callbackGeneration: Int) {
        // Reached after a delay, so the generation is checked again here.
        if (generation != callbackGeneration) return
        firstFrameTimeoutJob?.cancel()
        firstFrameTimeoutJob = null
        screenshotFallback.visibility = View.INVISIBLE
        Log.i(TAG, "preview visible: padCode=$currentPadCode")
    }

    // Rewrites the screen endpoints of the device info as control endpoints for the preview stream.
    private fun buildPreviewDeviceInfo(deviceInfoJson: String): String? {
        // Returns null on a parse error or when no usable endpoint is found, and start then keeps
        // the screenshot.
        return try {
            val root = JSONObject(deviceInfoJson)
            // The info may be wrapped in resultInfo or be the bare object; the new list goes into
            // whichever object holds screenList, and the whole root is returned.
            val resultInfo = root.optJSONObject("resultInfo") ?: root
            val screenList = resultInfo.optJSONArray("screenList")
            if (screenList == null || screenList.length() == 0) return null

            val controlList = JSONArray()
            for (screenIndex in 0 until screenList.length()) {
                val screenInfo = screenList.optJSONObject(screenIndex) ?: continue
                val screenInfoList = screenInfo.optJSONArray("screenInfoList") ?: continue
                val controlInfoList = JSONArray()
                for (infoIndex in 0 until screenInfoList.length()) {
                    val info = screenInfoList.optJSONObject(infoIndex) ?: continue
                    val screenIp = info.optString("screenIp")
                    val screenPort = info.optInt("screenPort")
                    // optInt gives 0 for a missing port, so entries without an ip or with a
                    // non-positive port are skipped.
                    if (screenIp.isNullOrEmpty() || screenPort <= 0) continue

                    // The entry is copied so that all its other fields carry over; for example
                    // {"screenIp":"a","screenPort":9000,"x":1} becomes
                    // {"x":1,"controlIp":"a","controlPort":9000}.
                    val controlInfo = JSONObject(info.toString())
                    controlInfo.put("controlIp", screenIp)
                    controlInfo.put("controlPort", screenPort)
                    controlInfo.remove("screenIp")
                    controlInfo.remove("screenPort")
                    controlInfoList.put(controlInfo)
                }
                // Screens without a usable entry are left out, so each control item has at least
                // one endpoint.
                if (controlInfoList.length() == 0) continue
                controlList.put(
                    JSONObject()
                        .put("controlCode", screenInfo.optString("screenCode"))
                        .put("controlInfoList", controlInfoList)
                )
            }
            if (controlList.length() == 0) return null
            resultInfo.put("controlList", controlList)
            root.toString()
        } catch (t: Exception) {
            Log.w(TAG, "build preview device info failed: ${t.message}")
            null
        }
    }

    /**
     * Each instance is bound to the generation of the start that created it; every handler posts
     * to the container before it touches session state.
     */
    private inner class PreviewSdkCallback(
        private val callbackGeneration: Int
    ) : PlaySdkCallbackInterfaceV2() {

        override fun onInit(code: Int, msg: String) {
            super.onInit(code, msg)
            container.post {
                if (generation != callbackGeneration) return@post
                // A non-zero code counts as failure, and play is called only after a successful
                // init.
                if (code != 0) {
                    fallbackToScreenshot(callbackGeneration, "onInit code=$code, msg=$msg")
                    return@post
                }
                sdkManager?.play()
            }
        }

        override fun onRenderedFirstFrame(width: Int, height: Int) {
            super.onRenderedFirstFrame(width, height)
            container.post {
                if (generation != callbackGeneration) return@post
                sdkManager?.audioPauseOrResume(false)
                if (!firstFrameRendered) {
                    firstFrameRendered = true
                    firstFrameTimeoutJob?.cancel()
                    firstFrameTimeoutJob = null
                    // Resends the 144x256, 256 kbps, 3 fps config that init received, once per
                    // session.
                    sdkManager?.setStreamConfig(
                        PREVIEW_WIDTH,
                        PREVIEW_HEIGHT,
                        PREVIEW_BITRATE_KBPS,
                        PREVIEW_FPS
                    )
                    // The reveal is delayed 300 ms, and showPreview checks the generation again
                    // when it runs.
                    container.postDelayed(
                        { showPreview(callbackGeneration) },
                        PREVIEW_REVEAL_DELAY_MS
                    )
                }
                Log.i(TAG, "first frame: padCode=$currentPadCode, size=${width}x${height}")
            }
        }

        override fun onControlVideo(code: Int, videoLevel: Int) {
            super.onControlVideo(code, videoLevel)
            container.post {
                if (generation != callbackGeneration) return@post
                Log.i(
                    TAG,
                    "stream config received: padCode=$currentPadCode, code=$code, videoLevel=$videoLevel"
                )
            }
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            super.onVideoSizeChanged(width, height)
            // This path has no generation check of its own and relies on the one in showPreview;
            // it reveals only after a first frame has been seen.
            container.postDelayed(
                {
                    if (firstFrameRendered) {
                        showPreview(callbackGeneration)
                    }
                },
                PREVIEW_REVEAL_DELAY_MS
            )
        }

        override fun onDisconnected(code: Int) {
            super.onDisconnected(code)
            // A disconnect at any point, before or after the reveal, stops the session and
            // restores the screenshot.
            fallbackToScreenshot(callbackGeneration, "disconnected code=$code")
        }
    }

    /**
     * The preview stream is 144x256 at 256 kbps and 3 fps; the first-frame timeout is in seconds
     * and the reveal delay is in milliseconds.
     */
    private companion object {
        const val TAG = "BaiduCardPreview"
        const val PREVIEW_WIDTH = 144
        const val PREVIEW_HEIGHT = 256
        const val PREVIEW_BITRATE_KBPS = 256
        const val PREVIEW_FPS = 3
        const val FIRST_FRAME_TIMEOUT_SECONDS = 15
        const val PREVIEW_REVEAL_DELAY_MS = 300L
    }
}
