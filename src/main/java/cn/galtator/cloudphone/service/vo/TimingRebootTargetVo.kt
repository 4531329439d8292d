/*
 * Data holder whose targetId and removable fields default to null when omitted.
 */
package cn.galtator.cloudphone.service.vo

data class TimingRebootTargetVo(
    val equipmentId: String,
    val padName: String,
    val supplierType: Int,
    val status: Int,
    val targetId: Long? = null,
    val removable: Boolean? = null
)
