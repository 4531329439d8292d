/*
 * Builds a payment-page coupon list request from a CouponRequestContext and sends it through
 * ApiService, returning the raw response to the caller.
 */
package cn.galtator.cloudphone.create.cvm.fragment

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListReq
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp

internal suspend fun ComboFragment.CouponRequestContext.fetchCouponResponse(
    service: ApiService
): BaseResponseV2<PaymentPageCouponListResp> {
    // 按当前业务类型与套餐配置拉取支付页优惠券列表
    val req = PaymentPageCouponListReq(
        businessType,
        1,
        goodId?.toLong(),
        goodTimeId?.toLong(),
        goodCount
    )
    // goodId and goodTimeId are turned into Long values and stay null when absent.
    return service.paymentPageCouponListNew(req)
}
