package cn.galtator.cloudphone.groupcontrol

import java.util.concurrent.CancellationException

/**
 * Changes stream quality in place when the native session supports it.
 *
 * Otherwise the main device is reconnected with the new quality through the existing connect path.
 */
internal suspend fun MobileGroupNativeActivity.applyQuality(value: Int, refresh: () -> Unit) {
    try {
        val currentControl = masterControl
        // Set inside try so the finally block clears it even when a check throws.
        qualityChanging = true
        check(currentControl != null && mainReady && foreground) { "请先连接设备" }
        // An unchanged value falls through to updateQuality even on reconnecting sessions.
        if (value != quality && currentControl.reconnectOnQualityChange) {
            val state = checkNotNull(runtime)
            val connection = checkNotNull(state.master)
            check(!busy && !backgroundCleanup && !ending) { "正在连接，请稍后重试" }

            // Stored before connect so the reconnect uses the new quality.
            quality = value
            refresh()
            panelDialog?.dismiss()
            connect(connection, state.paused)
            return
        }
        currentControl.updateQuality(value)
        // The control may have changed while updating; quality is kept only if it is unchanged.
        check(currentControl == masterControl && foreground) { "连接已变化，请重试" }
        quality = value
        refresh()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        message(error.message ?: "清晰度设置失败，请重试")
    } finally {
        qualityChanging = false
    }
}
