/*
 * An order before payment: its id, the good's name and count, and a queue number, all nullable.
 */
package cn.galtator.cloudphone.service.vo

class PreorderData(
    var orderId: String? = null,
    var goodsName: String? = null,
    var goodNum: Int? = null,
    var queueNum: Int? = null,
)
