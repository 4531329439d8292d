/*
 * Wraps the activity's cloud phone fields into a one-item task request and returns the service's
 * addTask response.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.AddTaskRequest
import cn.galtator.cloudphone.upload.util.bean.QueryTaskResponse

/**
 * 添加任务
 */
suspend fun ApiService.addTaskCoroutine(activity: CVMRendererActivity): QueryTaskResponse {
    // Every cloudVM access asserts non-null, so a null cloudVM throws before any request is sent.
    val dataList = listOf(
        AddTaskRequest.DataBean(
            activity.cloudVM!!.deviceIp,
            activity.cloudVM!!.equipmentId,
            activity.cloudVM!!.padCode,
            activity.cloudVM!!.padIp,
            activity.cloudVM!!.padSn,
            10002
        )
    )
    val request = AddTaskRequest(dataList)
    return addTask(request)
}
