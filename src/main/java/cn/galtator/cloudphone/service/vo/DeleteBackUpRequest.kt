/*
 * Lists the backup files to delete; each fileId is paired with the equipmentId it belongs to.
 */
package cn.galtator.cloudphone.service.vo

class DeleteBackUpRequest(
    var vcUserEquipments: MutableList<DataBean> = mutableListOf(),
) {
    data class DataBean(
        var equipmentId: Int = 0,
        var fileId: String? = null,
    )
}
