package cn.galtator.cloudphone.groupcontrol

/**
 * Picks the smallest size at least the shorter side, capped at 720; 300x600 gives 384.
 */
fun mobileGroupScreenshotScale(width: Int, height: Int): Int {
    if (width <= 0 || height <= 0) return 288
    return listOf(144, 192, 256, 288, 384, 512, 576, 720).firstOrNull { it >= minOf(width, height) } ?: 720
}
