package cn.galtator.cloudphone.home.renew

import cn.galtator.cloudphone.pay.PrepayInfoData
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.GetGoodPriceReq
import cn.galtator.cloudphone.service.vo.GoodTime
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListReq
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap

/*
 * The requests of RenewPayDialog: its plans, coupons, real price, the order and its stock.
 */

/** The renewal plans of the dialog's good and config for its device count. */
internal fun setupRenewResponse(dialog: RenewPayDialog): suspend ApiService.() -> BaseResponseV2<CloudGood> = {
    getCloudMonthGoodById(dialog.mGoodId, dialog.mConfigId, dialog.mDeviceIds?.size)
}

/** The payment-page coupons for the selected plan and device count. */
internal fun fetchCouponsResponse(dialog: RenewPayDialog): suspend ApiService.() -> BaseResponseV2<PaymentPageCouponListResp> = {
    paymentPageCouponListNew(
        PaymentPageCouponListReq(
            pageType = 1,
            goodId = dialog.mGoodId?.toLong(),
            goodTimeId = dialog.mListAdapter.getSelectedPositionData()?.goodTime?.id?.toLong(),
            goodCount = dialog.mDeviceIds?.size,
        )
    )
}

/** The server's price of [goodTime] for the devices; a price that arrives is shown. */
internal suspend fun fetchGoodPriceRequest(goodTime: GoodTime?, dialog: RenewPayDialog) {
    val goodTimeId = goodTime?.id ?: return
    val resp = httpCall2(false) {
        getGoodPrice(GetGoodPriceReq(dialog.mGoodId, dialog.mConfigId, goodTimeId, dialog.mDeviceIds?.size))
    }
    if (resp.isOk() && resp.data?.goodPrice != null) {
        goodTime.goodPrice = resp.data?.goodPrice
        dialog.updateUI()
    }
}

/** Frees the stock the cancelled order held. */
internal suspend fun releaseRenewStock(dialog: RenewPayDialog) {
    dialog.mPayContext.payManager.getPay(dialog.mPayType).unStock()
}

/** Orders the renewal of the devices with the plan [item] and the chosen coupon, and pays it. */
internal suspend fun startPaymentRequest(dialog: RenewPayDialog, item: GoodTimeWrap) {
    val goodTimeId = item.goodTime?.id ?: return
    val coupon = dialog.getSelectedCoupon()
    val prepayInfoData = PrepayInfoData(
        goodId = dialog.mGoodId,
        goodNum = dialog.mDeviceIds?.size ?: 0,
        goodTimeId = goodTimeId,
        orderPrice = dialog.getFinalPrice(),
        payType = dialog.mPayType.value,
        equipmentId = dialog.mDeviceIds?.joinToString(","),
        couponId = coupon?.couponId?.toInt(),
        couponUserId = coupon?.id?.toInt(),
    )
    dialog.mPayContext.payManager.getPay(dialog.mPayType).doPay(prepayInfoData)
}
