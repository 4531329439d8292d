/*
 * Request body naming phones by equipment id, with a checkBackup flag that is false by default.
 */
package cn.galtator.cloudphone.service.vo

data class BaseCVMOperRequest(
    var equipmentIdList: List<Int> = emptyList(),
    var checkBackup: Boolean = false,
)
