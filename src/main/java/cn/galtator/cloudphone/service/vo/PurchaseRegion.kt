package cn.galtator.cloudphone.service.vo

/**
 * 可购买区域节点（树结构：递归 nodes / dataCenters 等子数组）。
 */
data class PurchaseRegion(
    val dcId: String? = null,
    val dc: String? = null,
    val zoneId: String? = null,
    val regionId: String? = null,
    val areaId: String? = null,
    val id: String? = null,
    val dcName: String? = null,
    val zoneName: String? = null,
    val regionName: String? = null,
    val areaName: String? = null,
    val name: String? = null,
    val nodes: List<PurchaseRegion>? = null,
    val dataCenters: List<PurchaseRegion>? = null,
    val dcList: List<PurchaseRegion>? = null,
)
