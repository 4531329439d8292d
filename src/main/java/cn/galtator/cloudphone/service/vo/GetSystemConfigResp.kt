/*
 * Answer holding one configValue string, null when it is absent.
 */
package cn.galtator.cloudphone.service.vo

class GetSystemConfigResp(
    var configValue: String? = null,
)
