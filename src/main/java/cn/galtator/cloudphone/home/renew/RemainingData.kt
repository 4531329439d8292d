package cn.galtator.cloudphone.home.renew

import cn.galtator.cloudphone.service.vo.GoodTime

/** One renewal plan as listed: its title, price and price per day, over the plan [loader]. */
data class RemainingData(
    val title: String,
    val price: String,
    val pricePerDay: String,
    val loader: GoodTime,
)
