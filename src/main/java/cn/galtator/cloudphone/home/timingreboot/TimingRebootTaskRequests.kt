/*
 * Extension functions on ApiService that each wrap one timing-reboot call for the task list.
 * Toggle, detail and delete take the task id from a TimingRebootTaskVo, and toggle also sends the
 * given enabled value unchanged.
 */
package cn.galtator.cloudphone.home.timingreboot

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.TimingRebootDeleteRequest
import cn.galtator.cloudphone.service.vo.TimingRebootListRequest
import cn.galtator.cloudphone.service.vo.TimingRebootTaskVo
import cn.galtator.cloudphone.service.vo.TimingRebootToggleRequest

// The task list's requests, run inside httpCall2 { }.

internal suspend fun ApiService.loadTaskListResponse(req: TimingRebootListRequest) = getTimingRebootTaskList(req)

internal suspend fun ApiService.toggleTaskResponse(task: TimingRebootTaskVo, enabled: Int) =
    toggleTimingRebootTask(TimingRebootToggleRequest(task.taskId, enabled))

/**
 * Editing starts with a fetch of the task's detail; nothing is changed on the server here.
 */
internal suspend fun ApiService.editTaskResponse(task: TimingRebootTaskVo) = getTimingRebootTaskDetail(task.taskId)

internal suspend fun ApiService.deleteTaskResponse(task: TimingRebootTaskVo) =
    deleteTimingRebootTask(TimingRebootDeleteRequest(task.taskId))
