/*
 * Request body naming one phone by equipmentId, which is 0 when left unset.
 */
package cn.galtator.cloudphone.service.vo

data class DeletePadRequest(
    var equipmentId: Int = 0,
)
