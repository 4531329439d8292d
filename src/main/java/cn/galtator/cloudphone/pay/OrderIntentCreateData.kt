package cn.galtator.cloudphone.pay

/**
 * 创建意向成功后的数据。
 */
data class OrderIntentCreateData(
    val intentId: String,
    val validUntil: Long,
    val regionId: Long? = null,
    val requestedNum: Int? = null,
    val availableNum: Int? = null,
    val shortageNum: Int? = null
)
