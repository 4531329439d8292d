/*
 * Request body listing phones by pad code; the list is empty unless set.
 */
package cn.galtator.cloudphone.service.vo

data class GetSingleTokenReq(
    var padCodes: List<String> = emptyList(),
)
