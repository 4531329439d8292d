/*
 * Access key pair for one pad code, with its expiry time kept as text.
 */
package cn.galtator.cloudphone.service.vo

data class LingYiKeyBean(
    var accessKey: String? = null,
    var accessSecretKey: String? = null,
    var expireTime: String? = null,
    var padCode: String? = null,
)
