/*
 * Pad codes with an expireMinutes span that defaults to 0; the list may hold nulls.
 */
package cn.galtator.cloudphone.service.vo

data class LingYiAccessReq(
    var expireMinutes: Int = 0,
    var padCodes: List<String?> = emptyList(),
)
