/*
 * Plays a fixed shake on the main thread. shake posts one delayed callback per frame, and each
 * frame passes the same (x, y, z) to the constructor callback once for each of the three sensor
 * types. A final all-zero frame follows the last one. cancel and every new shake drop whatever
 * frames are still queued.
 */
package com.belbelio.armcloudsdk.control

import android.os.Handler
import android.os.Looper

/**
 * V2 一键摇一摇：在主线程按固定序列逐帧回调 [onSensorFrame]，
 * 每帧同时发给 acceleration / gyroscope / gravity 三类传感器，
 * 序列结束后再发一帧归零数据。
 */
class ShakeSimulator(
    private val onSensorFrame: (
        sensorType: String, x: Float, y: Float, z: Float
    ) -> Unit,
) {
    /**
     * The handler is bound to the main looper, so every frame runs on the main thread whichever
     * thread calls shake.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 同时为 acceleration + gyroscope + gravity 三类传感器注入事件。
     * 先取消尚未发出的帧；[count] / [intervalMs] 不大于 0 时使用默认值。
     */
    fun shake(count: Int = DEFAULT_COUNT, intervalMs: Long = DEFAULT_INTERVAL_MS) {
        // Any earlier sequence is cleared first, so overlapping shakes never interleave their
        // frames.
        handler.removeCallbacksAndMessages(null)
        val total = if (count > 0) count else DEFAULT_COUNT
        val interval = if (intervalMs > 0) intervalMs else DEFAULT_INTERVAL_MS

        for (i in 0 until total) {
            val (x, y, z) = SHAKE_PATTERN[i % SHAKE_PATTERN.size]
            // Frame i uses pattern row i % 8 and fires i * interval ms after the call. With the
            // defaults, frames land at 0 to 350 ms and the zero frame at 400 ms.
            handler.postDelayed(
                { SENSOR_TYPES.forEach{ onSensorFrame(it, x, y, z) } },
                i * interval,
            )
        }

        // 末尾归零帧表示摇动结束
        handler.postDelayed(
            { SENSOR_TYPES.forEach{ onSensorFrame(it, 0f, 0f, 0f) } },
            total * interval,
        )
    }

    /**
     * 取消所有未发出的摇动帧。
     */
    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val DEFAULT_COUNT = 8
        private const val DEFAULT_INTERVAL_MS = 50L

        private val SENSOR_TYPES= arrayOf("acceleration", "gyroscope", "gravity")

        // 每帧 (x, y, z)，按帧序号循环使用
        private val SHAKE_PATTERN = arrayOf(
            floatArrayOf(20f, 20f, 15f),
            floatArrayOf(-15f, -18f, -10f),
            floatArrayOf(18f, -20f, 12f),
            floatArrayOf(-20f, 15f, -15f),
            floatArrayOf(22f, 18f, 10f),
            floatArrayOf(-18f, -22f, -12f),
            floatArrayOf(15f, 20f, 14f),
            floatArrayOf(-22f, -15f, -14f),
        )
    }
}
