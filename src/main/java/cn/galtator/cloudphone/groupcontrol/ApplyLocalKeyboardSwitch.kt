/*
 * Turns the local keyboard on or off on the master connection from a UI switch. The switch stays
 * locked during the call. Afterwards the switch and hint are always reset from
 * activity.localKeyboard, so they show the stored state whether the change succeeded or failed.
 */
package cn.galtator.cloudphone.groupcontrol

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import java.util.concurrent.CancellationException

internal suspend fun applyLocalKeyboardSwitch(
    activity: MobileGroupNativeActivity,
    keyboardSwitch: SwitchCompat,
    keyboardHint: TextView,
    enabled: Boolean
) {
    val controller = activity.masterControl
    activity.keyboardChanging = true
    keyboardSwitch.isEnabled = false
    keyboardHint.text = "正在切换输入法…"
    try {
        if (controller == null || !activity.mainReady || !activity.foreground || activity.busy) {
            throw IllegalStateException("请先连接设备")
        }
        controller.setLocalKeyboardEnabled(enabled)
        // The connection may have been replaced or closed while switching
        if (controller !== activity.masterControl || !activity.foreground || activity.ending) {
            throw IllegalStateException("连接已变化，请重试")
        }
        activity.localKeyboard = enabled
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        activity.message(error.message ?: "输入法切换失败，请重试")
    } finally {
        // A failure leaves localKeyboard unchanged, so this restores the previous checked state.
        keyboardSwitch.isChecked = activity.localKeyboard
        keyboardHint.text = if (activity.localKeyboard) "已开启，使用本地输入法" else "已关闭，使用云机输入法"
        activity.keyboardChanging = false
        keyboardSwitch.isEnabled = activity.mainReady && !activity.busy
    }
}
