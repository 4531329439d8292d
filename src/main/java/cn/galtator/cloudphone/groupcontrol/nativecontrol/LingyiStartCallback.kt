/*
 * Relays remote-control SDK callbacks to the controller, running each handler through
 * controller.onMain except onConnectSuccess, which does nothing, and the stopped signal in onStop.
 * Init success starts the lifecycle with the stored credentials, and init, connect, disconnect,
 * reconnect and stop events end in failSdk or fail. The first video frame marks the master pad as
 * connected and, while not yet ready, runs the one-time setup in firstFrame. Control errors are
 * turned into per-member failures through LingyiStatusCodec, and picture results become preview
 * URLs for selected members.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import android.util.Log
import android.view.View
import com.smart.sdk.SdkCallback
import kotlinx.coroutines.launch
import org.json.JSONArray

internal class LingyiStartCallback(
    private val controller: LingyiNativeController,
    private val accessKey: String,
    private val secret: String,
) : SdkCallback() {
    override fun onInitSuccess() = controller.onMain { controller.lifecycle.start(accessKey, secret) }

    override fun onInitFail(errCode: Int, errMsg: String) = controller.onMain {
        controller.failSdk(errCode, "该设备初始化失败（$errCode）")
    }

    override fun onConnectFail(errCode: Int, errMsg: String) = controller.onMain {
        controller.failSdk(errCode, "该设备连接失败（$errCode）")
    }

    override fun onStop() {
        // Completed at once, outside onMain, so anything waiting on stopped resumes before the
        // failure handler is queued.
        controller.stopped.complete(Unit)
        controller.onMain { controller.fail("该设备控制连接已停止，请重新连接") }
    }

    override fun onFirstFrame(width: Int, height: Int) = controller.onMain {
        controller.surface.videoSize(width, height)
        controller.state(controller.master.padCode, true, null)
        // Later first frames only refresh the video size and master state; the setup below runs
        // once while ready stays true.
        if (!controller.ready) firstFrame()
    }

    override fun onChangeResolution(width: Int, height: Int) = controller.onMain {
        controller.surface.videoSize(width, height)
    }

    override fun onDisconnect(errCode: Int) = controller.onMain {
        Log.w("LingyiGroup", "sdk_disconnected code=$errCode")
        controller.fail(
            when (errCode) {
                60504003 -> "该设备长时间未操作，连接已暂停，请重新连接"
                60504004 -> "该设备后台停留超时，请重新连接"
                else -> "该设备主控连接已断开（$errCode）"
            },
        )
    }

    override fun onReconnect(count: Int) = controller.onMain {
        controller.fail("该设备主控连接中断，请重试")
    }

    override fun onAccessKeyExp(errCode: Int, errMsg: String) = controller.onMain {
        controller.credentialsExpired()
    }

    override fun onCtrlError(errCode: Int, errMsg: String) = controller.onMain {
        // These two codes are handled like onAccessKeyExp.
        if (errCode == 60102022 || errCode == 60102029) controller.credentialsExpired()
        else {
            // Only current member pad codes count; if none can be found in the error text, the
            // whole session fails, otherwise only the listed members are marked failed.
            val failed = LingyiStatusCodec.failedCodes(errMsg, controller.members.map { it.padCode }.toSet())
            if (failed.isEmpty()) controller.fail("该设备群控会话异常（$errCode）")
            else failed.forEach { code -> controller.state(code, false, "该设备成员连接失败（$errCode）") }
        }
    }

    override fun onPictureSuccess(params: String) = controller.onMain {
        // Malformed JSON is swallowed, so a bad payload produces no previews rather than an error.
        runCatching {
            val values: JSONArray = JSONArray(params)
            (0 until values.length()).mapNotNull(values::optJSONObject).forEach { value ->
                val member = controller.members.firstOrNull { it.padCode == value.optString("instanceNo") } ?: return@forEach
                val url: String = value.optString("picUrl")
                // A preview is reported only for members in previewMembers and only for https
                // URLs.
                if (member.equipmentId in controller.previewMembers && url.startsWith("https://")) {
                    controller.listener.onPreview(member.equipmentId, url)
                }
            }
        }
    }

    override fun onConnectSuccess() {}

    private fun firstFrame() {
        controller.ready = true
        controller.view.setBottomBarVisibility(View.GONE)
        controller.applyKeyboard()
        controller.group?.let { sdk ->
            if (controller.paused) sdk.closeSync(controller.followers)
            controller.queryStates()
            controller.scope.launch { sdk.getSyncSoundAll() }
        }
        controller.updateInput()
        controller.listener.onReady()
    }
}
