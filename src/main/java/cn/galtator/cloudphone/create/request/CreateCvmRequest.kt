package cn.galtator.cloudphone.create.request

/** Buying a phone with beans (buyCloudGood). */
data class CreateCvmRequest(
    var goodsId: String? = null,
    var calcAmount: Long? = null,
    var buyAmount: Long? = null,
    var goodId: String? = null,
    var number: Int? = null,
    var price: Long? = null,
    var businessId: String? = null,
    var goodTimeId: Int? = null,
    var userGroupId: Long? = null,
)
