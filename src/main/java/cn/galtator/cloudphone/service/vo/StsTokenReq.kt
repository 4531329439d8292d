/*
 * Asks for an STS token for one equipment and supplier type.
 */
package cn.galtator.cloudphone.service.vo

data class StsTokenReq(
    var supplierType: String? = null,
    var equipmentId: Int? = null,
)
