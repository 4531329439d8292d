package cn.galtator.cloudphone.upload.util.bean

import androidx.annotation.Keep

import cn.galtator.cloudphone.service.vo.BaseResponse

/**
 * @Description： 创建任务bean类
 */
@Keep
class CreateTaskResponse(var data: Task) : BaseResponse()
