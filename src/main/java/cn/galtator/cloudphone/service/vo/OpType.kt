package cn.galtator.cloudphone.service.vo

/**
 * A dynamic operation of the detail sheet. The server's [EquipmentOperateInfo.OperateInfo.opType]
 * names one by its class's simple name.
 */
sealed class OpType {
    data class upOrDownConfig(val equipmentId: String) : OpType()
    data class changeConfig(val equipmentId: String) : OpType()
    object videoChangeOpType : OpType()
    object zoneChangeOpType : OpType()
}
