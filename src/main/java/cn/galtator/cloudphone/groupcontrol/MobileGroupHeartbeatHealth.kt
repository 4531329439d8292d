/*
 * Tracks heartbeat results and tells the caller whether to stop and how long to wait before
 * retrying. The delay grows with consecutive failures: 3s, 5s, 10s, then 15s for the fourth and
 * later failures. Stop is reported for codes 401, 403 or 410, a session-ended message prefix, or
 * 60 seconds without a success.
 */
package cn.galtator.cloudphone.groupcontrol

import retrofit2.HttpException

internal class MobileGroupHeartbeatHealth(private val now: () -> Long = System::currentTimeMillis) {
    data class Failure(val stop: Boolean, val retryMs: Long)

    /**
     * Starts at construction time, so failing continuously from the start also stops after 60
     * seconds.
     */
    private var lastSuccess = now()
    private var failures = 0

    fun succeeded(startedAt: Long = now()) {
        lastSuccess = startedAt
        failures = 0
    }

    fun failed(error: Exception): Failure {
        val code = when (error) {
            is MobileGroupApiException -> error.code
            is HttpException -> error.code()
            else -> null
        }
        val invalidSession = code in setOf(401, 403, 410) ||
            Regex("^(会话不存在或已结束|群控会话已结束|设备状态复核超时|登录状态已失效|登录状态无效)")
                .containsMatchIn(error.message.orEmpty())
        val retryMs = longArrayOf(3_000L, 5_000L, 10_000L, 15_000L)[failures.coerceAtMost(3)]
        failures++
        return Failure(invalidSession || now() - lastSuccess >= 60_000L, retryMs)
    }
}
