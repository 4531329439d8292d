/*
 * Answer holding one message text, null when it is absent.
 */
package cn.galtator.cloudphone.service.vo

class DeviceRemindResp(
    var message: String? = null,
)
