/*
 * Handles a pay status event: order info is fetched through httpCall2 with that event, any
 * non-blank toastPrompt is shown as a short toast, then goHome is called.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetOrderInfoResp
import com.blankj.utilcode.util.ToastUtils

internal suspend fun ComboFragment.payCreatedFlow(event: PayStatue) {
    val jv: BaseResponseV2<GetOrderInfoResp> = httpCall2 {
        observeMonthlyPayStatueResp(event)
    }
    jv.data?.toastPrompt?.takeIf { prompt -> prompt.isNotBlank() }?.let { prompt -> ToastUtils.showShort(prompt) }
    goHome()
}
