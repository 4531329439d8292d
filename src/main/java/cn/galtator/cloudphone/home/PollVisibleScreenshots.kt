/*
 * Requests visible device screenshots in a loop, at least one second apart, until the coroutine is
 * cancelled; the first request also waits one second.
 */
package cn.galtator.cloudphone.home

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 轮询可见设备截图，客户端间隔 1 秒发请求。
 */
internal suspend fun HomeFragment.pollVisibleScreenshots() {
    while (coroutineContext.isActive) {
        delay(1_000L)
        requestVisibleDeviceListV2Screenshots(
            includeScreenshots = true,
            periodic = true,
        )
    }
}
