package cn.galtator.cloudphone.activity.ball

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ScreenInfoReq
import cn.galtator.cloudphone.service.vo.ScreenInfoResp
import cn.galtator.cloudphone.service.vo.ScreenTaskReq
import cn.galtator.cloudphone.service.vo.TaskResult

/** Baidu phone's screenshot into its own album (web channel screenshot task). */
suspend fun ApiService.screenshotResp(ball: BallBaiduImpl): BaseResponseV2<List<TaskResult>> =
    screenTask(ScreenTaskReq(listOfNotNull(ball.currVm()?.padCode), saveToLocal = false))

/** Baidu phone's screenshot for this device: a task whose result URL [taskScreenInfoResp] polls for. */
suspend fun ApiService.localScreenshotResp(ball: BallBaiduImpl): BaseResponseV2<List<TaskResult>> =
    screenTask(ScreenTaskReq(listOfNotNull(ball.currVm()?.padCode), saveToLocal = true))

/** The state of a screenshot task (taskStatus 7: done, with its url). */
suspend fun ApiService.taskScreenInfoResp(taskId: Long?): BaseResponseV2<List<ScreenInfoResp>> =
    screenInfo(ScreenInfoReq(listOfNotNull(taskId)))
