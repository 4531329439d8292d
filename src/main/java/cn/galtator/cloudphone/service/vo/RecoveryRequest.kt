/*
 * Restores one backup file, given by id, onto a list of equipment ids.
 */
package cn.galtator.cloudphone.service.vo

class RecoveryRequest(
    var backUpFileId: String? = null,
    var equipmentIdList: List<Int>? = null,
)
