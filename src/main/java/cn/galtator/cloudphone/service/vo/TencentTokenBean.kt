/*
 * Holds the fields ip and token, both nullable strings.
 */
package cn.galtator.cloudphone.service.vo

class TencentTokenBean(
    var ip: String? = null,
    var token: String? = null,
)
