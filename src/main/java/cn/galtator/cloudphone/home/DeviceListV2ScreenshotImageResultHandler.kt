/*
 * Forwards each screenshot image result, its device key and success flag, to HomeViewModel, so the
 * handler can be passed as a plain function.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.viewmodel.DeviceListV2ScreenshotImageKey
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel

class DeviceListV2ScreenshotImageResultHandler(
    private val viewModel: HomeViewModel,
) : (DeviceListV2ScreenshotImageKey, Boolean) -> Unit {
    override fun invoke(key: DeviceListV2ScreenshotImageKey, result: Boolean) {
        viewModel.onDeviceListV2ScreenshotImageResult(key, result)
    }
}
