/*
 * Adds nothing to BaseResponse except its own type name.
 */
package cn.galtator.cloudphone.service.vo

class WxStsTokenResponse : BaseResponse()
