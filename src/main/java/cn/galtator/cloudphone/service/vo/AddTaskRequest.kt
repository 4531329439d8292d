/*
 * Request of a task batch: one DataBean per device, each with its own task type.
 */
package cn.galtator.cloudphone.service.vo

data class AddTaskRequest(
    var dataList: List<DataBean> = emptyList(),
) {
    data class DataBean(
        var deviceIp: String? = null,
        var equipmentId: Int = 0,
        var padCode: String? = null,
        var padIp: String? = null,
        var padSn: String? = null,
        var taskType: Int = 0,
    )
}
