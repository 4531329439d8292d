package cn.galtator.cloudphone.service.vo

/** Moves the device to the replacement config [configId]. */
data class AddReplacementEquipmentTaskReq(
    var equipmentId: String? = null,
    var configId: Int? = null,
)
