/*
 * Fetches access credentials for the current pod, then starts the LingYi engine with them or shows
 * an error dialog.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.LingYiAccessReq
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.mars.xlog.Log

/** 初始化 LingYi 成功后拿 accessKey 并 start；失败时在主线程弹出错误对话框。 */
internal suspend fun CvmLingYiActivity.handleInitSuccess(generation: Int) {
    val v = httpCall2(false) { getAccessKey(LingYiAccessReq(2880, listOf(inExtra?.currPod?.padCode)))}
    // This is the same stale-result guard as handleConnectFail: the result is dropped once
    // playbackGeneration changes or the activity is finishing or destroyed.
    if (generation != playbackGeneration || isFinishing || isDestroyed) return
    val payload = v.data
    if (v.isOk() && payload != null && !payload.padCode.isNullOrBlank()) {
        Log.e("CvmLingYiActivity", "实例id=" + inExtra?.currPod?.padCode)

        LingYiEngine.getInstance().start(payload.accessKey, payload.accessSecretKey)
    } else {
        ThreadUtils.runOnUiThread {
            // A successful call that lacks data or a padCode gets code 400 and a fixed message; a
            // failed call shows the server code and msg, with a fallback text when msg is blank.
            showErrorDialog(
                if (v.isOk()) 400 else v.code,
                if (v.isOk()) "设备信息缺失,无法连接,请重试或联系客服"
                else v.msg?.takeIf { it.isNotBlank() } ?: "获取连接凭据失败",
            )
        }
    }
}
