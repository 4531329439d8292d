/*
 * Holds one purchasable configuration decoded from JSON with Gson and refreshes its pre-order
 * equipment count from the server. Nearly every field is nullable with a default, so missing keys
 * stay null. A few fields are var so they can change after decoding. The suspend
 * updatePreOrderEquipmentNumber overwrites preOrderEquipmentNumber in place on success.
 */
package cn.galtator.cloudphone.service.vo

import cn.galtator.cloudphone.service.vmosHttpRequest
import com.google.gson.annotations.SerializedName

/**
 * Two image fields also accept several alternate JSON keys. multiAndroidVersionConfigs nests
 * further Config objects of this same shape.
 */
data class Config(
    val configId: Int? = null,
    val configName: String? = null,
    var goodTimes: List<GoodTime>? = null,
    val reorder: Int? = null,
    val sellOutFlag: Boolean? = null,
    val defaultSelection: Boolean? = false,
    val equipmentId: Int? = null,
    val goodId: Int? = null,
    val padCode: String? = null,
    val padName: String? = null,
    val signExpirationTimeTamp: Long? = null,
    val supplierType: String? = null,
    val id: Int? = null,
    var preOrderEquipmentNumber: Int? = null,
    val icons: List<GoodMonthDetailData.Config.Icon>? = null,
    val gameIcons: List<GameIcon>? = listOf(),
    val configLogo: String? = null,
    val cashierSubscript: String? = null,
    val configBlurb: String? = null,
    // 版本宣传图
    @SerializedName(value = "versionBackgroundImage", alternate = ["purchaseBannerUrl", "purchaseBackgroundUrl", "purchaseHeroUrl", "bannerUrl"])
    val versionBackgroundImage: String? = null,
    val versionLabel: String? = null,
    // 版本宣传标题
    val versionSlogan: String? = null,
    // 产品介绍图
    @SerializedName(value = "productIntroductionImage", alternate = ["purchaseDetailUrl", "purchaseDetailImageUrl", "purchaseBottomImageUrl", "detailImageUrl"])
    val productIntroductionImage: String? = null,
    val match: Boolean? = null,
    val packageMatch: String? = null,
    val serviceProviderType: Int? = null,
    val tagInfos: List<TagInfo>? = null,
    // 是否显示安卓版本
    val showMultiAndroidVersion: Boolean? = false,
    // 安卓版本名称
    val versionConfigName: String? = null,
    // 子版本
    val multiAndroidVersionConfigs: List<Config>? = null,
    // 可区服列表
    val regionList: List<PurchaseRegion>? = null,
    val zoneList: List<PurchaseRegion>? = null,
    val regions: List<PurchaseRegion>? = null,
    val areas: List<PurchaseRegion>? = null,
    val dataCenters: List<PurchaseRegion>? = null,
    val dcList: List<PurchaseRegion>? = null,
    val dcName: String? = null,
    val regionName: String? = null,
    val zoneName: String? = null,
    val name: String? = null,
    var isSelected: Boolean = false,
    val goodsId: Int? = null,
    val goodsTimeList: List<GoodTime>? = null,
    val bigCustomerSubscript: String? = null,
    val moreEntryName: String? = null,
) {
    companion object {
        const val TAG = "Config"
    }

    // Returns true only when the response is OK and holds a matching config with a non-null count.
    // Otherwise the field stays unchanged and the method returns false.
    suspend fun updatePreOrderEquipmentNumber(goodMonthId: String): Boolean {
        val response = vmosHttpRequest<BaseResponseV2<CloudGoodListResp>> {
            setApiServer { updatePreOrderRequest(goodMonthId) }
            setErrorHandler { updatePreOrderErrorHandler() }
        }
        // A null response falls through to false, just like a non-OK one.
        if (response?.isOk() == true) {
            // Matches by configId and takes the first hit if the list repeats it. When
            // this.configId is null, the first config with a null configId matches. Example: with
            // configs [{configId 3, count 5}] and this.configId 3, the count becomes 5.
            response.data?.configs?.firstOrNull { it.configId == this.configId }?.preOrderEquipmentNumber?.let {
                preOrderEquipmentNumber = it
                return true
            }
        }
        return false
    }
}
