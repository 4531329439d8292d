/*
 * Request body with one list of strings, which is empty unless set.
 */
package cn.galtator.cloudphone.service.vo

data class KyyPadReq(
    var list: List<String> = emptyList(),
)
