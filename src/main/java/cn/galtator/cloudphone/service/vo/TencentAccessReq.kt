/*
 * Asks for Tencent access to a pad and its instances, lasting expireMinutes minutes.
 */
package cn.galtator.cloudphone.service.vo

data class TencentAccessReq(
    var expireMinutes: Int = 0,
    var deviceId: String? = null,
    var instanceIdList: List<String?>? = null,
    var padCode: String? = null,
)
