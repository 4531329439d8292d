/*
 * Loads the user's system config from the server and mirrors its local input method flag into
 * local storage; update sends a new flag and returns an updated copy only if the server accepts
 * it.
 */
package cn.galtator.cloudphone.helper

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SystemConfigData
import cn.galtator.cloudphone.service.vo.UpdateLocalInputMethodRequest

object LocalInputMethodConfigSyncHelper {
    // localInputMethod: 1 = enabled, 0 = disabled
    suspend fun load(): SystemConfigData? {
        // A failed response, a missing id, or a flag outside 0..1 returns null and leaves the
        // stored flag as it was.
        val cachedConfig = httpCall2(false) { getUserSystemConfig() }
            .takeIf(BaseResponseV2<SystemConfigData>::isOk)
            ?.data
            ?.takeIf { config ->
                config.id != null &&
                    config.localInputMethod in 0..1
            } ?: return null

        VMOSMMKV.Default.setLocalInputEnable(cachedConfig.localInputMethod == 1)
        return cachedConfig
    }

    suspend fun update(
        currentConfig: SystemConfigData?,
        enable: Boolean,
    ): SystemConfigData? {
        val localInputMethod = if (enable) 1 else 0
        // Without a given config, a fresh load supplies the id and clipboard setting that the
        // request needs.
        val config = currentConfig ?: load() ?: return null
        val id = config.id ?: return null

        val response = httpCall2(false) {
            updateLocalInputMethod(
                UpdateLocalInputMethodRequest(
                    localInputMethod,
                    id,
                    config.useRealMachineClipboard,
                ),
            )
        }
        if (!response.isOk()) {
            return null
        }

        // The flag is stored locally only after success, so a failed request leaves the previous
        // local value in place.
        VMOSMMKV.Default.setLocalInputEnable(localInputMethod == 1)
        return config.copy(localInputMethod = localInputMethod)
    }
}
