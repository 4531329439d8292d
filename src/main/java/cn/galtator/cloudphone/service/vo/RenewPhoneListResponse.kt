package cn.galtator.cloudphone.service.vo

import com.galtator.bean.cvm.CloudVM

/**
 * 当前商品下是否有可续费的实例（`providerTypes` 中任一规格的 `renewEquipmentList` 非空）。
 */
fun RenewPhoneGood.hasRenewEquipment(): Boolean =
    (providerTypes ?: emptyList()).any { it.hasRenewEquipment() }

/**
 * 当前规格下是否有可续费实例。
 */
fun RenewPhoneProvider.hasRenewEquipment(): Boolean =
    !renewEquipmentList.isNullOrEmpty()

/**
 * 从续费接口中的 [RenewPhoneProvider] 映射为 [Config]。
 */
fun RenewPhoneProvider.toRenewConfig(): Config =
    Config(
        id = configId,
        name = configName,
        isSelected = false,
        goodsId = goodsId,
        configId = configId,
        serviceProviderType = serviceProviderType,
        goodsTimeList = goodsTimeList,
        bigCustomerSubscript = bigCustomerSubscript,
        cashierSubscript = cashierSubscript
    )
