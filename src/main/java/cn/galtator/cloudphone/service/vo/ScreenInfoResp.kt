/*
 * One screen task: its id, status code and url, each nullable.
 */
package cn.galtator.cloudphone.service.vo

class ScreenInfoResp(
    var taskId: Long? = null,
    var taskStatus: Int? = null,
    var url: String? = null,
)
