/*
 * Receives callbacks from a native group session. Credential expiry and stalled status queries
 * fall back to onRoomFailure by default, so a listener overriding only that method still sees
 * both.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

internal interface NativeGroupListener {
    fun onReady()

    fun onOperation(equipmentIds: Set<Long>) = Unit

    fun onMemberState(equipmentId: Long, connected: Boolean, reason: String?)

    fun onPreview(equipmentId: Long, imageUrl: String) = Unit

    fun onPreviewFrame(equipmentId: Long, rgba: ByteArray, width: Int, height: Int) = Unit

    fun onCredentialsExpired() {
        onRoomFailure("该设备连接凭据已失效，请重新连接")
    }

    fun onStatusQueryStalled(reason: String) {
        onRoomFailure(reason)
    }

    fun onRoomFailure(reason: String)
}
