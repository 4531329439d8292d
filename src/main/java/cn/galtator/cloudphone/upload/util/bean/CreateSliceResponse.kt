/*
 * Server response wrapping one upload Task, or null data when none is returned.
 */
package cn.galtator.cloudphone.upload.util.bean

import cn.galtator.cloudphone.service.vo.BaseResponse

class CreateSliceResponse(
    var data: Task? = null,
) : BaseResponse()
