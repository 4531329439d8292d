/*
 * Pairs a pad code with the image id to put on that pad.
 */
package cn.galtator.cloudphone.service.vo

data class UpdateRomRequest(
    var padCode: String? = null,
    var imageId: String? = null,
)
