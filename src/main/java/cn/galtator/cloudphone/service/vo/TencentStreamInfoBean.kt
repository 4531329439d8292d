/*
 * Tencent stream data: a token plus the signal TCP and coturn HTTPS endpoints, each in its own
 * nested holder.
 */
package cn.galtator.cloudphone.service.vo

class TencentStreamInfoBean(
    var token: String? = null,
    var signalInfo: SignalInfo? = null,
    var coturnInfo: CoturnInfo? = null,
) {
    class SignalInfo(
        var signalTcp: String? = null,
    )
    class CoturnInfo(
        var coturnHttps: String? = null,
    )
}
