package cn.galtator.cloudphone.service.vo

import cn.galtator.cloudphone.service.ServiceManager
import com.tencent.mars.xlog.Log

/** The purchase list of one month good, read for its pre-order counts. */
internal suspend fun updatePreOrderRequest(goodMonthId: String): BaseResponseV2<CloudGoodListResp> =
    ServiceManager.retrofit.getCloudGoodListV5(goodMonthId)

internal fun updatePreOrderErrorHandler() {
    Log.w(Config.TAG, "updatePreOrderEquipmentNumber: request failed")
}
