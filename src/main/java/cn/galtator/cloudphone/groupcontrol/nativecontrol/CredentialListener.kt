/*
 * Wraps a NativeGroupListener so that credential expiry first invalidates the cached lease through
 * LingyiGroupCredentials, and only then reaches the wrapped listener. Every other callback is
 * forwarded unchanged, with the same arguments.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

/**
 * 包装 [listener] 的 [NativeGroupListener]。
 *
 * [onCredentialsExpired] 先通过 [lease] 作废凭据，再转发给 caller。[onReady] / [onMemberState] /
 * [onOperation] / [onPreview] / [onPreviewFrame] / [onRoomFailure] / [onStatusQueryStalled] 直通。
 */
internal class CredentialListener(
    private val listener: NativeGroupListener,
    private val lease: LingyiCredentialCache.Lease,
) : NativeGroupListener {

  /**
   * Invalidation runs before forwarding, so by the time the caller is notified the lease has
   * already been invalidated.
   */
  override fun onCredentialsExpired() {
    // 先作废令牌，再通知 caller。
    LingyiGroupCredentials.invalidate(lease)
    listener.onCredentialsExpired()
  }

  override fun onReady() {
    listener.onReady()
  }
  /**
   * This is pure delegation: return values and any thrown exception come straight from the wrapped
   * listener.
   */
  override fun onMemberState(equipmentId: Long, connected: Boolean, reason: String?) =
      listener.onMemberState(equipmentId, connected, reason)
  override fun onOperation(equipmentIds: Set<Long>) = listener.onOperation(equipmentIds)
  override fun onPreview(equipmentId: Long, imageUrl: String) =
      listener.onPreview(equipmentId, imageUrl)
  override fun onPreviewFrame(equipmentId: Long, rgba: ByteArray, width: Int, height: Int) =
      listener.onPreviewFrame(equipmentId, rgba, width, height)
  override fun onRoomFailure(reason: String) = listener.onRoomFailure(reason)
  override fun onStatusQueryStalled(reason: String) = listener.onStatusQueryStalled(reason)
}
