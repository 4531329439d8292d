/*
 * Pairs a device with card size and derives a screenshot scale from it.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM

data class DeviceListV2ScreenshotCard(
    val device: CloudVM,
    val width: Int,
    val height: Int,
) {
    val scale: Int
        get() = if (width > 0 && height > 0) {
            val request = minOf(width, height)
            // Picks the smallest bucket at least the shorter side, e.g. 300x200 gives 256; above
            // 720 caps at 720; a missing size gives 288.
            listOf(144, 192, 256, 288, 384, 512, 576, 720).firstOrNull { it >= request } ?: 720
        } else {
            288
        }
}
