/*
 * Request body listing phones by equipment id; the list is empty unless set.
 */
package cn.galtator.cloudphone.service.vo

data class PadAuthorizeListRequest(
    var equipmentIds: List<Int> = emptyList(),
)
