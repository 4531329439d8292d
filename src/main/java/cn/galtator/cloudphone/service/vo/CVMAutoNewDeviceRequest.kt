/*
 * Request body naming one phone by equipmentId and padCode; both are null unless set.
 */
package cn.galtator.cloudphone.service.vo

class CVMAutoNewDeviceRequest(
    var equipmentId: Int? = null,
    var padCode: String? = null,
)
