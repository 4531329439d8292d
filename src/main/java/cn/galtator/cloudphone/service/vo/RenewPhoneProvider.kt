package cn.galtator.cloudphone.service.vo

import com.galtator.bean.cvm.CloudVM

/** One spec of a renewable good with the user's phones on it. */
class RenewPhoneProvider(
    var configId: Int? = null,
    var configName: String? = null,
    var goodsId: Int? = null,
    var serviceProviderType: Int? = null,
    var goodsTimeList: List<GoodTime>? = null,
    var bigCustomerSubscript: String? = null,
    var cashierSubscript: String? = null,
    var renewEquipmentList: List<CloudVM>? = null,
)
