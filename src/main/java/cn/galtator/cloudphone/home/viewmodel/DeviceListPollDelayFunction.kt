/*
 * Exposes HomeViewModel's runtime poll delay as a zero-argument function returning Int.
 */
package cn.galtator.cloudphone.home.viewmodel

private class DeviceListPollDelayFunction(
    private val receiver: HomeViewModel,
) : () -> Int {
    override fun invoke(): Int = receiver.deviceListV2RuntimePollDelay()
}
