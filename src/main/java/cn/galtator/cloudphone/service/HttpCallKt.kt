/*
 * Wraps suspend calls to ApiService so callers always get a BaseResponseV2 back instead of a
 * thrown error, except when the coroutine is cancelled. Each wrapper switches to the IO
 * dispatcher, checks connectivity, runs the caller's block against a shared service object, logs
 * the elapsed time and shows toasts according to its flags. httpCall2 uses
 * ServiceManager.retrofit, while httpCallLongTime uses ServiceManager.retrofitLongTime and can
 * skip error toasts for chosen codes. Any non-cancellation exception becomes BaseResponseV2(null),
 * so callers must handle that case like a failed response.
 */
package cn.galtator.cloudphone.service

import cn.galtator.cloudphone.service.vo.BaseResponseV2
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "HttpCall"

suspend fun <R> httpCall2(
    showErrorToast: Boolean = true,
    showNoNetworkToast: Boolean = true,
    retrofitBlock: suspend ApiService.() -> BaseResponseV2<R>
): BaseResponseV2<R> {
    // The start time is taken before the dispatcher switch, so logged durations also include
    // dispatch and the connectivity check.
    val startTime = System.currentTimeMillis()
    Log.d(TAG, "httpCall2: request start")

    val handler = CoroutineExceptionHandler { _, t ->
        Log.e(TAG, "httpCall2: coroutine exception: t=$t")
    }

    return withContext(Dispatchers.IO + handler) {
        try {
            if (!NetworkUtils.isAvailable()) {
                Log.w(TAG, "httpCall2: network not available")
                if (showNoNetworkToast) {
                    ToastUtils.showShort(R.string.no_network_connected)
                }
                // The caller's block is never run when offline; the empty response reaches the
                // caller without any exception.
                return@withContext BaseResponseV2<R>(null)
            }

            val r = retrofitBlock(ServiceManager.retrofit)
            val duration = System.currentTimeMillis() - startTime

            // A response that is not ok is still returned as is; it is only logged and, when
            // enabled, toasted with the server message.
            if (!r.isOk) {
                Log.e(
                    TAG,
                    "httpCall2: request failed: code=${r.code}, msg=${r.msg}, duration=${duration}ms"
                )
                if (showErrorToast) {
                    ToastUtils.showShort(r.msg + "." )
                }
            } else {
                Log.i(TAG, "httpCall2: request success: duration=${duration}ms")
            }
            r
        } catch (e: CancellationException) {
            Log.w(TAG, "httpCall2: request cancelled")
            throw e
        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            Log.e(TAG, "httpCall2: request exception after ${duration}ms: ${e.message}", e)
            e.printStackTrace()
            if (showErrorToast) {
                ToastUtils.showShort( "" + StringUtils.getString(R.string.commons_net_err))
            }
            BaseResponseV2(null)
        }
    }
}


/**
 * Unlike httpCall2, the no-network toast here is always shown and does not depend on
 * showErrorToast.
 */
suspend fun <R> httpCallLongTime(
    showErrorToast: Boolean = true,
    ignoredErrorCodes: Set<Int> = emptySet(),
    retrofitBlock: suspend ApiService.() -> BaseResponseV2<R>
): BaseResponseV2<R> {
    val startTime = System.currentTimeMillis()
    Log.d(TAG, "httpCallLongTime: long time request start")

    val handler = CoroutineExceptionHandler { _, t ->
        Log.e(TAG, "httpCallLongTime: coroutine exception: t=$t")
    }

    return withContext(Dispatchers.IO + handler) {
        try {
            if (!NetworkUtils.isAvailable()) {
                Log.w(TAG, "httpCallLongTime: network not available")
                ToastUtils.showShort(R.string.no_network_connected)
                return@withContext BaseResponseV2<R>(null)
            }

            val r = retrofitBlock(ServiceManager.retrofitLongTime)
            val duration = System.currentTimeMillis() - startTime

            if (!r.isOk) {
                Log.e(
                    TAG,
                    "httpCallLongTime: request failed: code=${r.code}, msg=${r.msg}, duration=${duration}ms"
                )
                // With ignoredErrorCodes = setOf(401) and r.code == 401, the failure is logged but
                // no toast is shown. Other codes still toast when showErrorToast is true.
                if (showErrorToast && !ignoredErrorCodes.contains(r.code)) {
                    ToastUtils.showShort(r.msg + "." )
                }
            } else {
                Log.i(TAG, "httpCallLongTime: request success: duration=${duration}ms")
            }
            r
        } catch (e: CancellationException) {
            Log.w(TAG, "httpCallLongTime: request cancelled")
            throw e // 协程取消，不弹 Toast
        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            Log.e(TAG, "httpCallLongTime: request exception after ${duration}ms: ${e.message}", e)
            e.printStackTrace()
            if (showErrorToast) {
                ToastUtils.showShort( "" + StringUtils.getString(R.string.commons_net_err))
            }
            BaseResponseV2(null)
        }
    }
}
