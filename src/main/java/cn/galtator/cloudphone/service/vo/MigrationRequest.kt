/*
 * Request body naming one phone by equipmentId, null unless set.
 */
package cn.galtator.cloudphone.service.vo

class MigrationRequest(
    var equipmentId: Int? = null,
)
