package cn.galtator.cloudphone.service.vo

/** The phone, the config it would change to and whether its data is kept: the quote's and the change task's body. */
class GetUpOrDownPriceInfoReq(
    val equipmentId: String?,
    val targetConfigId: Int?,
    val holdDataFlag: Boolean,
)
