/*
 * Request body for one pad code with a status string.
 */
package cn.galtator.cloudphone.service.vo

data class NavigationBarRequest(
    var padCode: String? = null,
    var status: String? = null,
)
