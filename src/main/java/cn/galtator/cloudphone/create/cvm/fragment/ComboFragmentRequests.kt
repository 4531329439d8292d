package cn.galtator.cloudphone.create.cvm.fragment

import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetGoodPriceReq
import cn.galtator.cloudphone.service.vo.GetGoodPriceResp
import cn.galtator.cloudphone.service.vo.GetOrderInfoResp
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp

/** The unit price of a duration for the fragment's current good and config. */
internal suspend fun ApiService.fetchGoodPriceResp(item: GoodTimeWrap, fragment: ComboFragment): BaseResponseV2<GetGoodPriceResp> =
    getGoodPrice(
        GetGoodPriceReq(
            goodId = fragment.mCurrState.currGoodId,
            configId = fragment.mCurrState.currConfig?.configId,
            goodTimeId = item.goodTime.id,
        )
    )

/** The unit price of a duration when buying count phones (inline purchase card). */
internal suspend fun ApiService.fetchGoodPriceResp(item: GoodTimeWrap, count: Int): BaseResponseV2<GetGoodPriceResp> =
    getGoodPrice(GetGoodPriceReq(goodTimeId = item.goodTime.id, goodNum = count))

/** The order behind a created phone, whose toastPrompt is shown once the purchase is done. */
internal suspend fun ApiService.observeMonthlyPayStatueResp(event: PayStatue): BaseResponseV2<GetOrderInfoResp> =
    getOrderInfo((event as? PayStatue.CREATE_CLOUD_POD_YES)?.orderId.orEmpty())

/** Most monthly phones one order may buy (inline purchase card). */
internal suspend fun ApiService.nonCustomizedResp1(): BaseResponseV2<GetSystemConfigResp> =
    getSystemConfig(SystemConfigEnum.buy_cloud_goods_times::class.java.simpleName)

/** Most timed phones one order may buy (inline purchase card). */
internal suspend fun ApiService.nonCustomizedResp2(): BaseResponseV2<GetSystemConfigResp> =
    getSystemConfig(SystemConfigEnum.buy_cloud_goods_hourly_times::class.java.simpleName)

/** Most phones a first purchase may buy (inline purchase card). */
internal suspend fun ApiService.updateFirstBuyMaxCountResp(): BaseResponseV2<GetSystemConfigResp> =
    getSystemConfig(SystemConfigEnum.first_purchase_limits::class.java.simpleName)

/** The order behind a created phone, reported after a purchase. */
internal suspend fun ApiService.cvmOrderInfoResp(orderId: String?): BaseResponseV2<GetOrderInfoResp> =
    getOrderInfo(orderId.orEmpty())
