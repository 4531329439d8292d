package cn.galtator.cloudphone.service.vo

class CommonConfig(
    var replacementFee: Int? = null,
    var replacementFreecount: Int? = null,
)
