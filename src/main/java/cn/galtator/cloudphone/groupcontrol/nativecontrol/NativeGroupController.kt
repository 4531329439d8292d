/*
 * Declares what a native group-control session offers its caller. Optional capabilities default to
 * a no-op or to throwing IllegalStateException, so each implementation overrides only what its
 * device supports.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import org.json.JSONException

internal interface NativeGroupController {
    val reconnectOnQualityChange: Boolean
        get() = false

    @Throws(JSONException::class)
    suspend fun updateQuality(level: Int) = setQuality(level)

    @Throws(JSONException::class)
    suspend fun setLocalKeyboardEnabled(enabled: Boolean) {
        error("该设备暂不支持切换输入法")
    }

    fun setQuality(level: Int)

    suspend fun detachForIndependentControl(equipmentId: Long) {
        error("该设备不支持独立控制切换")
    }

    fun setInputEnabled(enabled: Boolean)

    suspend fun setPaused(paused: Boolean)

    @Throws(JSONException::class)
    suspend fun submitText(text: String)

    fun navigate(action: NativeNavigation)

    fun setPreviewMembers(equipmentIds: Set<Long>) = Unit

    suspend fun close()
}
