/*
 * Purchase page data: configs, an Android version image, and PurchaseRegion lists under six keys
 * (areas, regions, regionList, dataCenters, dcList, zoneList), plus recommend and buy config
 * lists. Any of these lists may be null.
 */
package cn.galtator.cloudphone.service.vo

class CloudGoodListResp(
    var configs: List<Config>? = null,
    var androidVersionAvatar: String? = null,
    var areas: List<PurchaseRegion>? = null,
    var regions: List<PurchaseRegion>? = null,
    var regionList: List<PurchaseRegion>? = null,
    var dataCenters: List<PurchaseRegion>? = null,
    var dcList: List<PurchaseRegion>? = null,
    var zoneList: List<PurchaseRegion>? = null,
    var recommend: List<Config>? = null,
    var buy: List<Config>? = null,
)
