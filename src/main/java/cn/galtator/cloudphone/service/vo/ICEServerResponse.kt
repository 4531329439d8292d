/*
 * Envelope that adds one server ip and port to code and msg.
 */
package cn.galtator.cloudphone.service.vo

class ICEServerResponse(
    var ip: String? = null,
    var port: Int? = null,
) : BaseResponse()
