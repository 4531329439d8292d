package cn.galtator.cloudphone.webview

import android.Manifest
import android.app.Activity
import android.webkit.PermissionRequest
import com.blankj.utilcode.util.PermissionUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Answers a page's microphone request: asks for RECORD_AUDIO if not held, then grants the audio
 * capture resource or denies the request.
 */
suspend fun grantAudioPermission(activity: Activity, request: PermissionRequest) {
    val granted = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) ||
        suspendCancellableCoroutine { continuation ->
            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                .callback(PermissionUtils.SingleCallback { allGranted, _, _, _ ->
                    if (continuation.isActive) continuation.resume(allGranted)
                })
                .request()
        }
    if (granted) {
        request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
    } else {
        request.deny()
    }
}
