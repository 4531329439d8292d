package cn.galtator.cloudphone.service.vo

import com.galtator.R

/** A zone's stock level as the server sends it (inventory), with its text and colour. */
enum class Inventory(val level: Int, val desc: String, val color: Int) {
    SUFFICIENT(1, "库存充足", R.color.zone_stock_sufficient),
    TIGHT(2, "库存紧张", R.color.zone_stock_tight),
    NONE(3, "暂无库存", R.color.zone_stock_none),
}
