package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetGoodPriceReq
import cn.galtator.cloudphone.service.vo.GetGoodPriceResp
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListReq
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp

/** The server calls of the bottom purchase popup (CvmCreatePayPopup). */
object RequestModel {

    /** Most monthly phones one order may buy. */
    suspend fun nonCustomizedMonthlyResp(): BaseResponseV2<GetSystemConfigResp> =
        apiService.getSystemConfig(SystemConfigEnum.buy_cloud_goods_times::class.java.simpleName)

    /** Most timed phones one order may buy. */
    suspend fun nonCustomizedHourlyResp(): BaseResponseV2<GetSystemConfigResp> =
        apiService.getSystemConfig(SystemConfigEnum.buy_cloud_goods_hourly_times::class.java.simpleName)

    /** Most phones a first purchase may buy. */
    suspend fun updateMaxBuyCountUIResp(): BaseResponseV2<GetSystemConfigResp> =
        apiService.getSystemConfig(SystemConfigEnum.first_purchase_limits::class.java.simpleName)

    /** The unit price of the chosen duration for the popup's good and config. */
    suspend fun fetchGoodPriceResp(item: GoodTimeWrap, popup: CvmCreatePayPopup): BaseResponseV2<GetGoodPriceResp> =
        apiService.getGoodPrice(
            GetGoodPriceReq(
                goodId = popup.currCvmState.currGoodId,
                configId = popup.currCvmState.currConfig?.configId,
                goodTimeId = item.goodTime.id,
            )
        )

    suspend fun fetchCouponResp(context: CvmCreatePayPopup.CouponRequestContext): BaseResponseV2<PaymentPageCouponListResp> =
        apiService.paymentPageCouponListNew(
            PaymentPageCouponListReq(
                context.businessType,
                1,
                context.goodId?.toLong(),
                context.goodTimeId?.toLong(),
                context.goodCount
            )
        )
}
