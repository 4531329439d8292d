/*
 * Holds one region's requested, available and short stock counts.
 */
package cn.galtator.cloudphone.pay

data class RegionStockShortage(
    val regionId: Long,
    val requestedNum: Int,
    val availableNum: Int,
    val shortageNum: Int
)
