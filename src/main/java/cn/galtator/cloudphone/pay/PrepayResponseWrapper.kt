/*
 * Base response whose data holds the PrepayResponse, null when absent.
 */
package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.vo.BaseResponse

class PrepayResponseWrapper(
    var data: PrepayResponse? = null,
) : BaseResponse()
