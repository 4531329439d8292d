/*
 * Answer to order creation; its data holds the payment parameters, such as the sign, the package
 * and the prepay fields.
 */
package cn.galtator.cloudphone.service.vo

/**
 * By default data is an empty Data with every field null, not a null reference.
 */
class CreateOrderResponse(
    var data: Data = Data(),
) : BaseResponse() {
    class Data(
        var sign: String? = null,
        var appPackage: String? = null,
        var aliPayMsg: String? = null,
        var appid: String? = null,
        var partnerid: String? = null,
        var prepayid: String? = null,
        var noncestr: String? = null,
        var timestamp: String? = null,
    )
}
