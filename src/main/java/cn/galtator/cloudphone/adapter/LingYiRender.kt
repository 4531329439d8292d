/*
 * Starts rendering this holder's pad into the given SDK view through the shared LingYi engine,
 * with a new callback on each call.
 */
package cn.galtator.cloudphone.adapter

import android.app.Activity

import cn.galtator.cloudphone.activity.lingyi.LingYiEngine

import com.smart.play.api.SdkView

internal suspend fun PenetrateVH.renderLingYi(
    topActivity: Activity,
    sdkView: SdkView
) {
    // If the vm or its pad code is missing, the pad code is passed as the text "null".
    LingYiEngine.getInstance().callSdk(
        topActivity,
        0.0f,
        this@renderLingYi.vm?.padCode.toString(),
        sdkView,
        LingYiSdkCallback()
    )
}
