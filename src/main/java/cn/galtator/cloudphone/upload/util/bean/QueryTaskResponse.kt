/*
 * Server response wrapping one Task, with the same shape as CreateSliceResponse.
 */
package cn.galtator.cloudphone.upload.util.bean

import cn.galtator.cloudphone.service.vo.BaseResponse

class QueryTaskResponse(
    var data: Task? = null,
) : BaseResponse()
