package cn.galtator.cloudphone.service.vo

class GoodTime(
    var goodTimeId: Long? = null,
    var goodPrice: Long? = null,
    var id: Int? = null,
    var goodName: String? = null,
    var goodTime: Long? = null,
    var oldPrice: Long? = null,
    var oldGoodPrice: Long? = null,
    var recommendContent: String? = null,
)
