package cn.galtator.cloudphone.service.vo

class CreateOrderResponse(
    var data: Data = Data(),
) : BaseResponse() {
    class Data(
        var sign: String? = null,
        var appPackage: String? = null,
    )
}
