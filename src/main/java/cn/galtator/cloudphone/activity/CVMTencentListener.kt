/*
 * Defines the callbacks a cloud-phone screen implements so session code can report disconnects,
 * loading state, the first rendered frame, latency and packet loss, and remote rotation, and can
 * ask for screenshots or error dialogs.
 */
package cn.galtator.cloudphone.activity

import android.content.Context
import com.galtator.R
import com.britenia.ability.utils.ResUtil
import kotlinx.coroutines.CoroutineScope

/**
 * showErrorDialog's default button labels are looked up through ResUtil on each call that omits
 * them, and overriding implementations inherit these defaults.
 */
interface CVMTencentListener {

    /**
     * Nullable and mutable, so callers must allow for no handler being set.
     */
    var dismissListener: (() -> Unit)?

    /**
     * 处理连接断开
     */
    fun handleDisconnect(errCode: Int, errMsg: String)

    /**
     * 显示loading
     */
    fun showLoading(isShowing: Boolean)

    /**
     * 首帧回调
     */
    fun handleRenderFirstFrame()

    /**
     * 更新rtt和丢包率
     */
    fun updateRTT(rtt: Int, packetLossRate: Int)

    /**
     * 服务端获取旋转角度
     */
    fun getRemotePhoneRotation(rotation: Int)

    /**
     * 截图
     */
    fun localScreenshot(context: Context, scope: CoroutineScope)

    /**
     * 显示错误弹窗
     */
    fun showErrorDialog(
        code: Int,
        message: String? = null,
        confirmString: String = ResUtil.getString(R.string.commons_reconnect),
        cancelString: String = ResUtil.getString(R.string.commons_exit)
    )
}
