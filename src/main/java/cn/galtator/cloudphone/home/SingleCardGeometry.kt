/*
 * Fits one card into the available height: a 9:16 video area, capped at maxWidth, plus the info
 * strip, centered vertically.
 */
package cn.galtator.cloudphone.home

/** Calculates a 9:16 tile plus info height, keeping up to a minimum gap at both edges. */
object SingleCardGeometry {
    data class Size(
        val width: Int,
        val height: Int,
        val top: Int,
        val bottom: Int,
    )

    fun calculate(
        availableHeight: Int,
        maxWidth: Int,
        infoHeight: Int,
        minimumGap: Int,
    ): Size {
        val safeAvailableHeight = availableHeight.coerceAtLeast(1)
        /**
         * The gap is limited to half the height left after the info strip.
         */
        val safeGap = minimumGap.coerceAtMost(
            (safeAvailableHeight - infoHeight).coerceAtLeast(0) / 2,
        )
        val preferredGap = safeGap * 2
        val videoHeight = (safeAvailableHeight - preferredGap - infoHeight)
            .coerceAtLeast(1)
        /**
         * For example, height 1000, info 200 and gap 40 give video 720 and width 405; the tile is
         * 920, so top and bottom are 40 each.
         */
        val width = (videoHeight * 9 / 16).coerceIn(1, maxWidth.coerceAtLeast(1))
        val tileHeight = (width * 16 / 9 + infoHeight)
            .coerceAtMost(safeAvailableHeight)
        val verticalGap = safeAvailableHeight - tileHeight
        val top = verticalGap / 2
        /**
         * The bottom gap takes any odd pixel left by the integer halving.
         */
        return Size(width, tileHeight, top, verticalGap - top)
    }
}
