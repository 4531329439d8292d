package cn.galtator.cloudphone.pay

import java.io.Serializable
import java.math.BigDecimal

/** What a pay dialog sells: [count] units of good [goodId] for duration [goodTimeId], at [price] yuan each. */
data class PayInfoData(
    val count: Int,
    val goodId: Int?,
    val goodTimeId: Int,
    val price: BigDecimal,
    val goodName: String?,
) : Serializable
