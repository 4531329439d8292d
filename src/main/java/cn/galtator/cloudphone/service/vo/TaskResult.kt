/*
 * Pairs a pad code with a task id.
 */
package cn.galtator.cloudphone.service.vo

class TaskResult(
    var padCode: String? = null,
    var taskId: Long? = null,
)
