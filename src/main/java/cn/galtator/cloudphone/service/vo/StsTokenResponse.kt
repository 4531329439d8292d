/*
 * The STS token response: fields ak, sk and token plus a product id, all nullable.
 */
package cn.galtator.cloudphone.service.vo

class StsTokenResponse(
    var ak: String? = null,
    var sk: String? = null,
    var token: String? = null,
    var productId: String? = null,
)
