package cn.galtator.cloudphone.create.request

/** Queued purchase (createCloudPreOrder); payType is text. */
data class CreatePreorderRequest(
    var goodId: Long? = null,
    var goodNum: Int = 1,
    var goodTimeId: Long? = null,
    var orderPrice: Long = 0L,
    var couponId: Long? = null,
    var payType: String = "2",
)
