package cn.galtator.cloudphone.pay

/** The result of one Alipay or WeChat payment, as PayUtil and the standalone pay flows report it. */
interface IPayCallback {
    fun onPaySuccess()

    fun onPayFailed(msg: String)
}
