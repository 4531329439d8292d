package cn.galtator.cloudphone.create.adapter

import cn.galtator.cloudphone.service.vo.GoodTime
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One duration row of the purchase page: a monthly package (days and price text) or an hourly
 * one (bean cost per hour). The row layout follows the good time's chargeType.
 */
sealed class GoodTimeWrap : MultiItemEntity {
    lateinit var goodTime: GoodTime
    var recommendContent: String? = null
    var title: String = ""
    var isDefaultSelected: Boolean = false
    var hint: String? = null

    override val itemType: Int
        get() = goodTime.chargeType ?: 1

    class Monthly(val day: String, val price: String) : GoodTimeWrap()

    class Hourly(val cost: Long) : GoodTimeWrap()
}
