/*
 * Poll delay in ms is 3 s normally, 10 s after one failure, and 30 s after more failures or with
 * no devices.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM

internal fun deviceListV2PollDelay(
    devices: List<CloudVM>,
    failureCount: Int,
): Int {
    if (devices.isEmpty()) return 30_000
    if (failureCount > 0) return if (failureCount == 1) 10_000 else 30_000
    return 3_000
}
