/*
 * Request body naming tasks by string id; the list is empty unless set.
 */
package cn.galtator.cloudphone.service.vo

data class BaseTaskOperRequest(
    var taskIdList: List<String> = emptyList(),
)
