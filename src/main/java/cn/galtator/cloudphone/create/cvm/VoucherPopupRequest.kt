/*
 * Runs the supplied voucher popup request through httpCall2 with false and returns the response it
 * gives back.
 */
package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2

private suspend fun fetchVoucherPopup(
    getVoucherPopup: suspend () -> BaseResponseV2<*>
): BaseResponseV2<*> {
    return httpCall2(false) {
        getVoucherPopup()
    }
}
