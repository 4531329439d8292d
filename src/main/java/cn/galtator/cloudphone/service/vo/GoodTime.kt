package cn.galtator.cloudphone.service.vo

class GoodTime(
    var goodTimeId: Long? = null,
    var goodPrice: Long? = null,
)
