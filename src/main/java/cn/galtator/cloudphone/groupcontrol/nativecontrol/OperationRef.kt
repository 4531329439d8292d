package cn.galtator.cloudphone.groupcontrol.nativecontrol

/** 绑定 [receiver] 的 `operation` 函数引用。 */
internal class OperationRef(private val receiver: LingyiNativeController) : () -> Unit {
  /**
   * Keeps a strong reference to receiver while this object lives.
   */
  override fun invoke() = receiver.operation()
}
