package cn.galtator.cloudphone.pay

import cn.galtator.cloudphone.service.HttpApiResult
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.galtator.MainApplication
import com.galtator.R
import com.britenia.ability.utils.ResUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 微信支付结果监听类。
 *
 * 观察 [payStatue] LiveData 获取结果（或其他异常的状态）
 */
class PayManager {

    companion object {
        private const val TAG = "PayManager"
    }

    /** 最近一次拉起小程序时的意向单 ID，小程序回传中没有 intentId 时兜底使用 */
    @Volatile
    private var lastZhifuIntentId: String? = null

    /** 意向单支付成功后查询得到的订单 ID */
    private var zhifuResolvedOrderId: String? = null

    /**
     * SupervisorJob keeps one failing job from cancelling the others.
     */
    private val zhifuJobScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 当前是否有待处理的“地域库存不足”流程 */
    private var regionStockShortagePending: Boolean = false

    private fun handleRegionStockShortage(failure: HttpApiResult.Failure, prepayInfoData: PrepayInfoData): Boolean {
        val apiFailure = failure as? HttpApiResult.Failure.ApiRespFailure ?: return false
        // Only error 1060 is treated as a stock shortage. Returns true only when the shortage
        // state was posted.
        if (apiFailure.errorCode != 1060) return false

        val data =
            when (val response = apiFailure.response) {
                is PrepayResponseWrapper -> response.data.toRegionStockShortageOrNull()
                is BaseResponseV2 -> (response.data as? OrderIntentCreateData)?.toRegionStockShortageOrNull()
                else -> null
            }
        if (data == null) return false

        regionStockShortagePending = true
        payStatue.postValue(PayStatue.REGION_STOCK_SHORTAGE(data = data, prepayInfoData = prepayInfoData))
        return true
    }

    private fun PrepayResponse.toRegionStockShortageOrNull(): RegionStockShortage? {
        val regionId = regionId ?: return null
        val shortageNum = shortageNum ?: return null
        // A non-positive shortage is not a shortage. Missing requested or available counts default
        // to 0.
        if (shortageNum <= 0) return null
        return RegionStockShortage(
            regionId = regionId,
            requestedNum = requestedNum ?: 0,
            availableNum = availableNum ?: 0,
            shortageNum = shortageNum,
        )
    }

    private fun OrderIntentCreateData.toRegionStockShortageOrNull(): RegionStockShortage? {
        val regionId = regionId ?: return null
        val shortageNum = shortageNum ?: return null
        if (shortageNum <= 0) return null
        return RegionStockShortage(
            regionId = regionId,
            requestedNum = requestedNum ?: 0,
            availableNum = availableNum ?: 0,
            shortageNum = shortageNum,
        )
    }

    private fun launchZhifuMiniProgram(intentId: String, route: PayRouteData): Boolean {
        val context = MainApplication.application
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        // A failed registration is only logged; the launch still proceeds.
        if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
            Log.w(TAG, "launchZhifuMiniProgram: registerApp returned false")
        }

        if (!api.isWXAppInstalled) {
            ToastUtils.showShort(ResUtil.getString(R.string.please_install_wechat))
            return false
        }
        // Both checks return before PAYING_WEIXIN is posted, so no pay state is emitted.
        if (api.wxAppSupportAPI < 654314752) {
            ToastUtils.showShort("微信版本过低，请升级后再试")
            return false
        }

        // 小程序 path：一般带上 query
        val pathWithQuery = route.appletPath!! + "&intentId=$intentId"

        val req =
            WXLaunchMiniProgram.Req().apply {
                userName = route.appletUserName!!
                path = pathWithQuery
                // Any other env value, including null, launches the release build.
                miniprogramType =
                    when (route.appletEnvVersion) {
                        "develop" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                        "trial" -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                        else -> WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE
                    }
            }

        // Set before launching, so a return whose extMsg lacks intentId can still be polled.
        lastZhifuIntentId = intentId
        payStatue.postValue(PayStatue.PAYING_WEIXIN)

        // The listener is registered before sendReq so a quick return from WeChat is not missed.
        // It is removed again if the launch fails.
        ZhifuWechatReturnChannel.setOnExtMsgFromMiniProgram { extMsg ->
            startZhifuIntentPollFromWeChatReturn(extMsg)
        }

        val launched = api.sendReq(req)
        if (!launched) {
            ZhifuWechatReturnChannel.setOnExtMsgFromMiniProgram(null)
            zhifuJobScope.launch { handleLaunchFailure(intentId) }
        }
        return launched
    }

    private fun startZhifuIntentPollFromWeChatReturn(extMsg: String?) {
        zhifuJobScope.launch {
            try {
                val intentId = parseZhifuExtMsgIntentId(extMsg) ?: lastZhifuIntentId
                if (intentId.isNullOrBlank()) {
                    ToastUtils.showShort("支付未完成，请重试或前往订单中心查看")
                    payStatue.postValue(PayStatue.WEIXIN_NO)
                } else {
                    pollOrderIntentStatusWithRetries(intentId)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled poll ends quietly instead of posting
                // WEIXIN_NO.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "startZhifuIntentPollFromWeChatReturn", e)
                payStatue.postValue(PayStatue.WEIXIN_NO)
            } finally {
                // Runs on every outcome, so a later message from the mini program cannot start a
                // second poll.
                ZhifuWechatReturnChannel.setOnExtMsgFromMiniProgram(null)
            }
        }
    }

    private fun parseZhifuExtMsgIntentId(extMsg: String?): String? {
        if (extMsg.isNullOrBlank()) return null
        // Malformed JSON or a missing or blank key gives null. optString returns "" for a missing
        // key.
        return runCatching { JSONObject(extMsg).optString("intentId").takeIf { it.isNotBlank() } }.getOrNull()
    }

    private suspend fun pollOrderIntentStatusWithRetries(intentId: String) {
        // Makes six queries with a 1 s wait between them (five waits, about 5 s plus request
        // time). A failed response or an unrecognised state just moves to the next attempt.
        repeat(6) { attempt ->
            val res = vmosHttpRequest { queryOrderIntentStatus(intentId) }
            if (res is BaseResponseV2 && res.isOk() && res.data != null) {
                val d = res.data!!
                when (d.state) {
                    "paid" -> {
                        // A null orderId keeps any previously resolved ID.
                        d.orderId?.let { zhifuResolvedOrderId = it }
                        payStatue.postValue(PayStatue.WEIXIN_YES)
                        return
                    }

                    "failed" ->
                        {
                            ToastUtils.showShort(zhifuFailReasonToast(d.failReason) ?: "支付失败，请重试")
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                            return
                        }

                    "canceled" ->
                        {
                            ToastUtils.showShort(zhifuFailReasonToast(d.failReason) ?: "已取消支付")
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                            return
                        }

                    "expired" ->
                        {
                            ToastUtils.showShort(zhifuFailReasonToast(d.failReason) ?: "支付会话已过期，请重新发起支付")
                            payStatue.postValue(PayStatue.WEIXIN_NO)
                            return
                        }
                }
            }
            // No wait after the last attempt, which goes straight to the "still confirming" toast.
            if (attempt < 5) {
                // 每次重试前固定等待 1s
                delay(1_000L)
            }
        }
        ToastUtils.showShort("支付结果确认中，请稍后在订单列表查看")
        payStatue.postValue(PayStatue.WEIXIN_NO)
    }
}
