/*
 * Sends the screenshot report through httpCall2 without a flag and discards the isOk result.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.PadCodesRequest

/**
 * 防诈截图上报，请求结果不做处理。
 */
suspend fun antiFraudScreenshot(padCodesRequest: PadCodesRequest) {
    val resp = httpCall2(false) {
        this.antiFraudScreenshot(padCodesRequest)
    }
    resp.isOk()
}
