/*
 * Asks the server to clean memory on one pad and closes the dialog only if the call succeeds.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.KyyPadReq

internal suspend fun HourlyBottomDialog.setClick8(padCode:String) {
    val v = httpCall2 {
        kyyPadCleanMemory(KyyPadReq(listOf(padCode)))
    }
    if (v.isOk()) {
        this.dismiss()
    }
}
