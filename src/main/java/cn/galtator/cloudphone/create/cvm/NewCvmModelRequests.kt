package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.create.request.CreateCvmRequest
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.BusinessException
import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.CloudGoodListResp
import cn.galtator.cloudphone.service.vo.GetRetainPopUpResp
import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo
import cn.galtator.cloudphone.service.vo.GoodLabelResponse
import cn.galtator.cloudphone.service.vo.LocationApkInfo

// The server calls of NewCvmModel, each joined to its ApiService method.

/** Goods of the purchase page (monthly and timed packages). */
internal fun fetchGoodsListApiServer(): suspend () -> BaseResponseV2<List<CloudGood>> =
    { apiService.getGoodMonthListNew() }

internal fun fetchGoodsListErrorHandler(model: NewCvmModel): (HttpApiResult.Failure) -> Unit = { failure ->
    model.goodsL.postValue(Result.failure(BusinessException(failure.message)))
}

/** Configs (and their durations) of one good. */
internal fun loadConfigsApiServer(goodMonthId: String): suspend () -> BaseResponseV2<CloudGoodListResp> =
    { apiService.getCloudGoodListV5(goodMonthId) }

/** A failed load of the newest request clears the config list; older ones are ignored. */
internal fun loadConfigsErrorHandler(generation: Int, model: NewCvmModel): (HttpApiResult.Failure) -> Unit = {
    if (model.isLatestConfigsLoad(generation)) model.configListLiveData.postValue(null)
}

internal suspend fun ApiService.getLabelInfoResp(labelId: String): BaseResponseV2<GoodLabelResponse> =
    getCloudGoodLabel(labelId)

internal suspend fun ApiService.uploadLocalPkgInfoResp(apkInfoList: List<LocationApkInfo>): BaseResponseV2<Boolean> =
    uploadLocalPkgInfo(false, apkInfoList)

internal suspend fun ApiService.getCloudGoodListCustomResp(): BaseResponseV2<CloudGoodListResp> =
    getCloudGoodListCustom()

internal suspend fun ApiService.fetchRetainInfoResp(): BaseResponseV2<GetRetainPopUpResp> = getRetainPopUp()

/**
 * Apps the user asks to be supported are reported as a manual upload; the package names sent are
 * handed back on success.
 */
internal suspend fun uploadFeedbackAppTask(
    apkList: List<GlideSupportSelectableItemInfo>,
    onTaskSuccess: (List<String>) -> Unit,
) {
    val infoList = apkList.map { LocationApkInfo(apkName = it.name, packageName = it.packageName) }
    val response = httpCall2 { uploadLocalPkgInfo(true, infoList) }
    if (response.isOk()) onTaskSuccess(infoList.mapNotNull { it.packageName })
}

/**
 * Buys a timed phone with cloud beans. Success posts PAY_HOURLY_YES; a refusal posts
 * PAY_HOURLY_NO and its code (1015 beans short, 1017 out of stock) to payHourlyL.
 */
internal suspend fun payHourlyRequest(
    payManager: PayManager,
    model: NewCvmModel,
    goodId: Int,
    count: Int,
    price: Int,
    rememberGroupId: Long?,
    goodTimeId: Int,
) {
    val request = CreateCvmRequest(
        goodId = goodId.toString(),
        number = count,
        price = price.toLong(),
        goodTimeId = goodTimeId,
        userGroupId = rememberGroupId?.takeIf { it > 0 },
    )
    val response = httpCall2(false) { createCvm(request) }
    if (response.isOk()) {
        payManager.payStatue.postValue(PayStatue.PAY_HOURLY_YES)
    } else {
        payManager.payStatue.postValue(PayStatue.PAY_HOURLY_NO)
        model.payHourlyL.postValue(response.code)
    }
}

/** A failure of the purchase page's own work (e.g. reading installed apps); retCode tells which. */
class AppServerBusinessException(
    block: AppServerBusinessException.() -> Unit = {},
    cause: Throwable? = null,
) : Exception(cause) {
    var retCode: Int = 0

    init {
        block()
    }

    override val message: String
        get() = "retCode=$retCode"
}
