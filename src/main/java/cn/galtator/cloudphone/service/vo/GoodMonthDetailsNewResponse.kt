/*
 * Envelope whose data is a GoodMonthDetailData, null when it is absent.
 */
package cn.galtator.cloudphone.service.vo

class GoodMonthDetailsNewResponse(
    var data: GoodMonthDetailData? = null,
) : BaseResponse()
