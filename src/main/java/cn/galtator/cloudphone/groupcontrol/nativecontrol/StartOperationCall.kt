/*
 * Adapts the controller's operation() call into a no-argument function value.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

internal class StartOperationCall(private val controller: BaiduNativeController) : () -> Unit {
    override fun invoke() {
        controller.operation()
    }
}
