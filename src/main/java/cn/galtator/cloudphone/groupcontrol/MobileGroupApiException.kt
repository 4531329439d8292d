/*
 * An IllegalStateException that also carries the failed envelope's numeric code.
 */
package cn.galtator.cloudphone.groupcontrol

class MobileGroupApiException(val code: Int, message: String) : IllegalStateException(message)
