package cn.galtator.cloudphone.helper

import android.content.Context
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.CommonConfig
import cn.galtator.cloudphone.service.vo.CvmStatusConfig
import cn.galtator.cloudphone.service.vo.UpdateMessageRidReq
import cn.jpush.android.api.JPushInterface
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.Utils
import com.galtator.R
import com.galtator.user.UserManager

object VmosHelper {
    /** WebRTC's Java-side log (the "org.webrtc.Logging" logger) is kept at INFO for the Kyy streams. */
    fun setRTCLogger() {
        java.util.logging.Logger.getLogger("org.webrtc.Logging").level = java.util.logging.Level.INFO
    }

    private const val PUSH_ALIAS_SEQUENCE = 1

    /** The server's common config, as last fetched by [refreshCommonConfig]. */
    @get:JvmName("commonConfig")
    var commonConfig: CommonConfig? = null
        private set

    fun getCommonConfig(): CommonConfig? = commonConfig

    suspend fun refreshCommonConfig(): CommonConfig? {
        httpCall2(showErrorToast = false) { getCommonConfig() }.data?.let { commonConfig = it }
        return commonConfig
    }

    /** The display settings of each phone status, as the server gives them. */
    private var cvmStatusConfigs: List<CvmStatusConfig> = emptyList()

    fun getCvmStatusConfigs(): List<CvmStatusConfig> = cvmStatusConfigs

    suspend fun refreshCvmStatusConfigs(): List<CvmStatusConfig> {
        httpCall2(showErrorToast = false) { getCvmStatusList() }.data?.let { cvmStatusConfigs = it }
        return cvmStatusConfigs
    }

    /** A user whose account was created by this login. */
    fun isNewUser(): Boolean = UserManager.getCurrentUserInfo()?.userType == 1L

    /**
     * Binds push messages to the logged-in user, or unbinds them after logout, and tells the
     * server the push registration id once per install.
     */
    fun setupJPush() {
        val userId = UserManager.getCurrentUserInfo()?.userId
        val context = Utils.getApp()
        if (userId.isNullOrEmpty()) {
            JPushInterface.deleteAlias(context, PUSH_ALIAS_SEQUENCE)
            return
        }
        JPushInterface.setAlias(context, PUSH_ALIAS_SEQUENCE, userId)
        val rid = JPushInterface.getRegistrationID(context)
        if (rid.isNullOrEmpty() || VMOSMMKV.Default.isUpdatedJPushRid) return
        AppScope.launchSafe {
            val resp = httpCall2(showErrorToast = false) { updateMessageRid(UpdateMessageRidReq(rid)) }
            if (resp.isOk) VMOSMMKV.Default.isUpdatedJPushRid = true
        }
    }

    /** Opens customer service in the in-app browser, at the address the server gives now. */
    fun startCustomerActivity(context: Context) {
        AppScope.launchSafe {
            openFreshCustomerService(
                fetchUrl = { httpCall2 { getCustomServiceUrl() }.data?.url },
                openUrl = { url ->
                    val userId = UserManager.getCurrentUserInfo()?.userId.orEmpty()
                    WebViewActivity.startWebViewActivity(
                        context, context.getString(R.string.customer_service), customerServiceUrlForWebView(url, userId)
                    )
                },
            )
        }
    }

    /** Reports this device, with the common event parameters, after a login. */
    fun reportDeviceInfo() {
        ReportEventUtils.report("reportDeviceInfo")
    }
}
