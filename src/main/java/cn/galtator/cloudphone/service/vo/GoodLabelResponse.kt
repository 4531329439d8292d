package cn.galtator.cloudphone.service.vo

class GoodLabelResponse(
    var tagStyle: Int? = null,
)
