/*
 * Answer with a single dataSizeUsed value, which is null when it is not set.
 */
package cn.galtator.cloudphone.service.vo

class BatchPadTurnOffCheckResponse(
    var dataSizeUsed: Long? = null,
)
