/*
 * Fetches the speed-test page address from the system config and opens it in a web view, or shows
 * a short toast instead.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R

internal suspend fun MineFragment.onSpeedTestClick() {
    val v2 = httpCall2(false) { speedTestUrlResp() }
    // A failed call, missing data or blank value all stop here.
    if (!v2.isOk || v2.data?.configValue.isNullOrBlank()) {
        ToastUtils.showShort(R.string.not_ready)
        return
    }
    WebViewActivity.startWebViewActivity(
        requireContext(),
        url = v2.data?.configValue
    )
}
