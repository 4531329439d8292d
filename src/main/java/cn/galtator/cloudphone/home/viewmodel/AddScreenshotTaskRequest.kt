/*
 * Sends one screenshot-task request carrying the pad codes of the given phones through the
 * supplied ApiService.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.AddScreenshotTaskResp
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.KyyPadReq

import com.galtator.bean.cvm.CloudVM

/**
 * addScreenshotTask
 * 启动截屏任务（kyy 设备）
 */
class AddScreenshotTaskRequest(private val vms: List<CloudVM>) {
    suspend fun invoke(service: ApiService): BaseResponseV2<List<AddScreenshotTaskResp>> {

        return service.addScreenshotTask(KyyPadReq(vms.map {
            // A null padCode throws here, before anything is sent.
            it.padCode!!
        }))
    }
}
