/*
 * Builds a storage expansion quote as size times goods price times the days from
 * getStorageExpirationDays. It returns null when any input is missing or out of range, or when the
 * storage has already expired.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.vo.StorageResponse

internal data class ExpansionQuote(val size: Int, val storageId: Int, val days: Long, val total: Long)

internal fun expansionQuote(storage: StorageResponse?, size: Int, now: Long?): ExpansionQuote? {
    if (now == null) {
        return null
    }
    if (storage == null) {
        return null
    }
    if (size !in 1..999) {
        return null
    }
    val expirationTime = storage.expirationTime ?: return null
    // Storage already expired: nothing to expand
    if (expirationTime.time <= now) {
        return null
    }
    val price = storage.expansionStorageGoodsPrice ?: return null
    val expansionStorageGoodsId = storage.expansionStorageGoodsId ?: return null
    val days = storage.getStorageExpirationDays(now) ?: return null
    if (!(price >= 0 && days > 0)) {
        return null
    }
    /**
     * Example: size 10, price 3 and 30 days give total 900; converting price to Long makes the
     * product a Long rather than an Int.
     */
    return ExpansionQuote(size, expansionStorageGoodsId, days, size * price.toLong() * days)
}
