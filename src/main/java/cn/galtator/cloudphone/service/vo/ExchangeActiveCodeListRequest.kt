/*
 * Request body to redeem several activation codes at once, with their group id and app channel.
 */
package cn.galtator.cloudphone.service.vo

class ExchangeActiveCodeListRequest(
    var activeCodes: List<String>? = null,
    var groupId: Long? = null,
    var appChannel: String? = null,
)
