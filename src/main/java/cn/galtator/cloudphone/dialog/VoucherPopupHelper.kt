/*
 * Shows a voucher popup after two server calls made through the caller-supplied httpCall wrapper.
 * The first call fetches a system config whose JSON value picks the popup style and image URLs;
 * the second fetches the voucher list for the given page. A failed or empty list ends the call
 * without showing anything. A styleType of 1 routes to the red-envelope popup, and any other
 * value, including a missing config, routes to VoucherDialog through XPopup. With awaitDismiss
 * set, awaitPopupDismiss suspends the caller until the popup's dismiss callback fires, so callers
 * can show popups one after another.
 */
package cn.galtator.cloudphone.dialog

import android.app.Activity
import cn.galtator.cloudphone.home.VoucherDialog
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp
import cn.galtator.cloudphone.service.vo.GetVoucherDialogReq
import cn.galtator.cloudphone.service.vo.VoucherResponse
import cn.galtator.cloudphone.service.vo.VoucherStyleConfig
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 优惠券弹窗帮助类
 * 根据服务器配置显示不同样式的优惠券弹窗（原始样式或红包样式）
 *
 * 使用方式：
 * VoucherPopupHelper.showVoucherPopup(activity, apiService, pageType)
 */
object VoucherPopupHelper {
    private const val TAG = "VoucherPopupHelper"
    // 配置项 key，用于获取优惠券样式配置
    private const val CONFIG_KEY_VOUCHER_STYLE = "coupon.style.config.v1"

    /**
     * 显示优惠券弹窗，根据服务器配置选择样式
     * @param activity 当前Activity
     * @param apiService 网络服务接口
     * @param pageType 页面类型，用于获取优惠券
     * @param awaitDismiss 是否等待弹窗关闭后再继续执行（用于需要串行显示的场景）
     * @param httpCall 网络请求调用函数
     */
    suspend fun showVoucherPopup(
        activity: Activity,
        apiService: ApiService,
        pageType: Int,
        awaitDismiss: Boolean = false,
        httpCall: suspend (suspend () -> BaseResponseV2<*>) -> Any?
    ) {
        // 第一步：获取系统配置，确定弹窗样式和素材URL
        val configResp = httpCall {
            // The wrapper's result is cast with as?, so a non-BaseResponseV2 result becomes null.
            // That null config falls back to the original style with null image URLs.
            apiService.getSystemConfig(CONFIG_KEY_VOUCHER_STYLE)
        } as? BaseResponseV2<GetSystemConfigResp>

        // 解析配置中的样式类型和图片URL
        val config = configResp?.data?.configValue?.let { configValue ->
            try {
                // A blank value or JSON that fails to parse yields a null config, which is handled
                // the same way as a missing config.
                if (configValue.isNotBlank()) {
                    Gson().fromJson(configValue, VoucherStyleConfig::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                // The parse error is logged and swallowed, so the voucher request and popup still
                // go ahead.
                Log.e(TAG, "Failed to parse configValue: ${e.message}", e)
                null
            }
        }

        val styleType = config?.styleType
        val redCoverImg = config?.redCoverImg
        val receiveCoverImg = config?.receiveCoverImg
        val title = config?.title

        Log.d(TAG, "showVoucherPopup: configValue=${configResp?.data?.configValue}")
        Log.d(TAG, "showVoucherPopup: styleType=$styleType, redCoverImg=$redCoverImg, receiveCoverImg=$receiveCoverImg, title=$title")

        // 第二步：从服务器获取优惠券列表
        val response = httpCall {
            apiService.getVoucherDialog(
                GetVoucherDialogReq(
                    pageCode = pageType,
                    subType = 17
                )
            )
        } as? BaseResponseV2<List<VoucherResponse>>

        // Only an explicit bad response returns here. A null response, for example from a failed
        // cast, passes this check and is stopped by the empty check below.
        if (response?.isBad() == true) {
            Log.e(TAG, "getVoucherDialog: error ${GsonUtils.toJson(response)}")
            return
        }

        val vouchers = response?.data

        // 服务器没有优惠券数据时不显示弹窗
        if (vouchers.isNullOrEmpty()) {
            Log.w(TAG, "showVoucherPopup: no vouchers from server, using MOCK DATA for testing")
            return
        }

        // 第三步：根据样式类型选择弹窗样式
        when (styleType) {
            // 红包样式
            1 -> {
                // For example, a configValue with styleType 1 takes this branch, while a styleType
                // of 0 or null takes the else branch.
                if (awaitDismiss) {
                    awaitPopupDismiss { onDismiss ->
                        showRedEnvelopePopup(activity, vouchers, redCoverImg, receiveCoverImg, onDismiss)
                    }
                } else {
                    showRedEnvelopePopup(activity, vouchers, redCoverImg, receiveCoverImg)
                }
            }
            // 默认原始样式
            else -> {
                if (awaitDismiss) {
                    awaitPopupDismiss { onDismiss ->
                        showOriginalVoucherPopup(activity, vouchers, onDismiss)
                    }
                } else {
                    showOriginalVoucherPopup(activity, vouchers)
                }
            }
        }
    }

    /**
     * 等待弹窗关闭的协程封装
     * 使用 suspendCancellableCoroutine 将回调转换为协程挂起
     * @param showPopup 弹窗显示函数，接收 onDismissCallback 回调
     */
    private suspend fun awaitPopupDismiss(showPopup: (onDismiss: () -> Unit) -> Unit) {
        // The isActive checks guard against resuming twice or after cancellation. Resuming an
        // already resumed continuation throws.
        suspendCancellableCoroutine { continuation ->
            try {
                showPopup({
                    if (continuation.isActive) continuation.resume(Unit)
                })
            } catch (e: Exception) {
                Log.e(TAG, "show popup failed: ${e.message}", e)
                // Resuming on a show failure keeps the caller from staying suspended forever when
                // no dismiss callback will ever arrive.
                if (continuation.isActive) continuation.resume(Unit)
            }
        }
    }

    /**
     * 显示原始优惠券弹窗（styleType != 1）
     * 使用原有的 VoucherDialog 样式
     */
    private fun showOriginalVoucherPopup(
        activity: Activity,
        vouchers: List<VoucherResponse>,
        onDismiss: (() -> Unit)? = null
    ) {
        Log.d(TAG, "showOriginalVoucherPopup: vouchers size=${vouchers.size}")
        XPopup.Builder(activity)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView) {
                    Log.d(TAG, "Original voucher popup dismissed")
                    // onDismiss is null on the non-awaiting path, so nothing is resumed there.
                    onDismiss?.invoke()
                }
            })
            .asCustom(VoucherDialog(activity, vouchers, {
                // The click callback only logs; whatever VoucherDialog does on a click is handled
                // inside it.
                Log.d(TAG, "Voucher clicked")
            }))
            .show()
    }

    /**
     * 显示红包样式优惠券弹窗（styleType == 1）
     * 将服务端返回的优惠券数据转换为 RedEnvelopeCoupon，使用 RedEnvelopeHelper 展示
     * @param activity 当前Activity
     * @param vouchers 优惠券列表（来自服务器）
     * @param redCoverImg 红包封面图URL
     * @param receiveCoverImg 领取容器背景图URL
     * @param onDismiss 弹窗关闭回调
     */
    private fun showRedEnvelopePopup(
        activity: Activity,
        vouchers: List<VoucherResponse>,
        redCoverImg: String?,
        receiveCoverImg: String?,
        onDismiss: (() -> Unit)? = null
    ) {
        Log.d(TAG, "showRedEnvelopePopup: vouchers size=${vouchers.size} vouchers:${vouchers}")

        // 将服务端优惠券数据转换为红包组件需要的 RedEnvelopeCoupon 格式
        val coupons = vouchers.filterNotNull().mapIndexed { index, voucher ->
            RedEnvelopeCoupon(
                id = voucher.id?.toString() ?: "coupon_$index",
                couponName = voucher.couponName ?: "优惠券"
            )
        }

        Log.d(TAG, "showRedEnvelopePopup: converted coupons size=${coupons.size}")
        Log.d(TAG, "showRedEnvelopePopup: redCoverImg=$redCoverImg, receiveCoverImg=$receiveCoverImg")

        // 调用通用红包组件展示
        RedEnvelopeHelper.show(
            activity,
            coupons,
            onOpened = { Log.d(TAG, "Red envelope opened successfully") },
            redCoverImg = redCoverImg,
            receiveCoverImg = receiveCoverImg,
            onDismiss = onDismiss,
        )
    }
}
