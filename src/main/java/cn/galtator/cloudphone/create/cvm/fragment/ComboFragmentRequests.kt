package cn.galtator.cloudphone.create.cvm.fragment

import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetGoodPriceReq
import cn.galtator.cloudphone.service.vo.GetGoodPriceResp
import cn.galtator.cloudphone.service.vo.GetOrderInfoResp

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
