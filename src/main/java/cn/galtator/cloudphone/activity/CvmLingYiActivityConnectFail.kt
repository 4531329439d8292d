/*
 * Awaits a server reassignment of the current pod, then either closes the activity or restarts the
 * cloud-phone connection.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.widget.captcha.bean.PadCodeQuestDto
import com.blankj.utilcode.util.ToastUtils

/**
 * LingYi 连接失败后调用 `padAssignToUser`，成功则停止 LingYi 引擎并重新连接云机，失败则提示并关闭页面。
 */
internal suspend fun CvmLingYiActivity.handleConnectFail(generation: Int) {
    val v = httpCall2 {  padAssignToUser( PadCodeQuestDto(inExtra?.currPod?.padCode.toString()))}
    // A newer generation, or a finishing or destroyed activity, means this response is stale, so
    // nothing is shown or restarted.
    if (generation != playbackGeneration || isFinishing || isDestroyed) return
    if (!v.isOk()) {
        ToastUtils.showShort("server msg: ${v.msg}")
        finish()
    } else {
        LingYiEngine.getInstance().stop()
        connectCloudPhone()
    }
}
