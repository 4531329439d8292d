package cn.galtator.cloudphone.service.vo

/** One page of grant records. */
class EquipmentAuthorizeRecordResponse(
    var records: List<EquipmentAuthorizeRecord>? = null,
    var pages: Int = 0,
)
