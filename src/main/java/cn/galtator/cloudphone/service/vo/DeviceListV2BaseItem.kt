package cn.galtator.cloudphone.service.vo

import com.google.gson.annotations.SerializedName

/**
 * 云机列表基础项
 */
data class DeviceListV2BaseItem(
    val equipmentId: Long? = null,
    val padCode: String? = null,
    val groupId: Long? = null,
    val padName: String? = null,
    val padIp: String? = null,
    val bindingVersion: Long? = null,
    val supplierType: String? = null,
    /**
     * 商品 ID
     */
    val goodId: Int? = null,
    /**
     * 商品名称
     */
    val goodName: String? = null,
    /**
     * 配置 ID
     */
    val configId: Int? = null,
    /**
     * 配置编码
     */
    val configCode: String? = null,
    /**
     * Android 版本
     */
    val androidVersion: String? = null,
    val androidVersionAvatar: String? = null,
    /**
     * 云机配置编码
     */
    val cloudConfigurationCode: String? = null,
    val changeConfig: Int? = null,
    val dc: String? = null,
    val dcName: String? = null,
    /**
     * 签名过期时间
     */
    @SerializedName(value = "signExpirationTime", alternate = ["signExpirationTimeTamp"])
    val signExpirationTime: Long? = null,
    val sort: Int? = null,
    val authorizedUserId: Long? = null,
    @SerializedName(value = "authorizedExpirationTime", alternate = ["authorizedExpirationTimeTamp"])
    val authorizedExpirationTime: Long? = null,
    val authorizeType: Int? = null,
    val operationPermissions: List<String>? = null,
    val groupControlProviderKey: String? = null,
    val groupControlAvailable: Boolean? = null,
    val groupControlReason: String? = null,
    val canControl: Boolean? = null,
    /**
     * 设备状态
     */
    @SerializedName(value = "status", alternate = ["equipmentStatus"])
    val equipmentStatus: Int? = null,
    val cvmStatus: Int? = null,
    val stale: Boolean = false,
    val deleted: Boolean = false,
    val screenshotLink: String? = null,
    val createTime: String? = null
)
