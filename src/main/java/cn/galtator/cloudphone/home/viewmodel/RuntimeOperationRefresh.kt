/*
 * Adapts refreshAfterRuntimeOperation into a plain no-argument function value.
 */
package cn.galtator.cloudphone.home.viewmodel

internal class RuntimeOperationRefresh(private val receiver: HomeViewModel) : () -> Unit {

    override fun invoke() {
        receiver.refreshAfterRuntimeOperation()
    }
}
