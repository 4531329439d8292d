/*
 * Asks the server to take screenshots for the candidates' pad codes, then marks screenshots ready
 * and asks the UI for the visible ones.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.KyyPadReq
import com.galtator.bean.cvm.CloudVM

internal suspend fun refreshDeviceScreenshots(
    model: HomeViewModel,
    candidates: List<CloudVM>,
    refreshEpoch: Long,
) {
    // An empty list sends no request.
    if (candidates.isEmpty()) {
        model.screenshotRefreshReady = true
        model._homeUIState.value = HomeViewModel.HomeUIState.RequestVisibleScreenshots
        return
    }
    httpCall2(false) {
        addScreenshotTask(KyyPadReq(candidates.mapNotNull { it.padCode }))
    }
    // The result is dropped if the app left the foreground or a newer refresh changed the epoch
    // during the call.
    if (model.mForeground.value != true || model.screenshotRefreshEpoch != refreshEpoch) {
        return
    }
    model.screenshotRefreshReady = true
    model._homeUIState.value = HomeViewModel.HomeUIState.RequestVisibleScreenshots
}
