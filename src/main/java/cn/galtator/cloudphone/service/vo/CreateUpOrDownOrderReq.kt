/*
 * Order body for changing a phone's config. It holds the phone, the target config, the count (1 by
 * default), the price in fen, the pay type and whether the data is kept.
 */
package cn.galtator.cloudphone.service.vo

data class CreateUpOrDownOrderReq(
    var equipmentId: String? = null,
    var targetConfigId: String? = null,
    var goodNum: Int = 1,
    /** In fen. */
    var orderPrice: Long? = null,
    var payType: String? = null,
    var holdDataFlag: Boolean? = null,
)
