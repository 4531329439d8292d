/*
 * Request body naming phones by equipment id; the list is empty unless set.
 */
package cn.galtator.cloudphone.service.vo

data class BaseSingleCVMOperRequest(
    var equipmentIdList: List<Int> = emptyList(),
)
