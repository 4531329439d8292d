/*
 * After the LingYi SDK initialises, fetches access keys for this holder's pad and starts the
 * engine with them, or shows a short toast if that fails.
 */
package cn.galtator.cloudphone.adapter

import cn.galtator.cloudphone.activity.lingyi.LingYiEngine
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.LingYiAccessReq
import cn.galtator.cloudphone.service.vo.LingYiKeyBean

import com.blankj.utilcode.util.ToastUtils

internal suspend fun PenetrateVH.onLingYiInitSuccess() {
    // The pad code goes as a one-element list, and a missing vm sends the text "null".
    val keyResp = httpCall2<LingYiKeyBean>(false) {
        getAccessKey(LingYiAccessReq(2880, listOf(this@onLingYiInitSuccess.vm?.padCode.toString())))
    }
    val keyData = keyResp.data
    val resCheckPadCode = keyData?.padCode
    // The engine starts only when the call succeeded, data came back and the returned pad code is
    // not blank.
    if (keyResp.isOk && keyData != null && !resCheckPadCode.isNullOrBlank()) {
        val accessKey = keyData.accessKey
        val accessSecretKey = keyData.accessSecretKey
        LingYiEngine.getInstance()
            .start(accessKey, accessSecretKey)
    } else {
        ToastUtils.showShort("设备信息缺失,无法连接,请重试或联系客服")
    }
}
