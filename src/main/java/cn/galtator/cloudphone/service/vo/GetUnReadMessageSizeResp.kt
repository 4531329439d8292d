package cn.galtator.cloudphone.service.vo

class GetUnReadMessageSizeResp(
    var system: UnReadMessageWrap? = null,
    var affiche: UnReadMessageWrap? = null,
    var create: UnReadMessageWrap? = null,
    var repayment: UnReadMessageWrap? = null,
    var transfer: UnReadMessageWrap? = null,
    var hangupDetection: UnReadMessageWrap? = null,
) {
    class UnReadMessageWrap
}
