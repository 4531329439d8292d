package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.AddUserStorageRequest
import java.math.BigDecimal

/*
 * The cloud-space calls under the names the screens use, over the ApiService endpoints.
 */

suspend fun ApiService.getStorageInfo() = getUserBuyStorageV2()

suspend fun ApiService.getPhoneStorageConfig() = getStorageGoods()

suspend fun ApiService.buyStorage(setUp: (AddUserStorageRequest) -> Unit) =
    addUserStorage(AddUserStorageRequest().apply(setUp))

internal object AppConfig {
    /** Goods prices are whole beans; orders carry the amount as a decimal. */
    const val PRICE_INT_TO_DOUBLE = 1
}

/** The integer price [this] divided by [ratio], as the decimal text an order carries. */
internal fun Long.toEntelechy(ratio: Int): String =
    BigDecimal(this).divide(BigDecimal(ratio)).toPlainString()
