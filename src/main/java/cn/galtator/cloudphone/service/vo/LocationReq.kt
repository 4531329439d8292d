/*
 * Pad codes, a support flag and an image id; the pad code list may hold nulls.
 */
package cn.galtator.cloudphone.service.vo

data class LocationReq(
    var padCodes: List<String?> = emptyList(),
    var support: Boolean = false,
    var imageId: String? = null,
)
