/*
 * Runs the supplied voucher request through httpCall2 with false and returns the response it
 * yields.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2

suspend fun showVoucherPopup(function: suspend () -> BaseResponseV2<*>): BaseResponseV2<*> {
    return httpCall2(false) {
        function()
    }
}
