/*
 * Price query for a good, config, duration and count; every field is nullable.
 */
package cn.galtator.cloudphone.service.vo

class GetGoodPriceReq(
    var goodId: Int? = null,
    var configId: Int? = null,
    var goodTimeId: Int? = null,
    var goodNum: Int? = null,
)
