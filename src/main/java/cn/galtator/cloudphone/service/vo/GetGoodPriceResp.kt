/*
 * Answer with a single goodPrice, null when it is absent.
 */
package cn.galtator.cloudphone.service.vo

class GetGoodPriceResp(
    var goodPrice: Long? = null,
)
