package cn.galtator.cloudphone.service.vo

/** One page of transfer records. */
class EquipmentMakeOverRecordResponse(
    var records: List<EquipmentMakeOverRecord>? = null,
    var pages: Int = 0,
)
