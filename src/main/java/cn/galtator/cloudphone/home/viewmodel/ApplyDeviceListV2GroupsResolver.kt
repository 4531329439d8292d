/*
 * Exposes HomeViewModel.resolveCurrentDevice as an (Int) -> CloudVM? function value that passes
 * the integer through unchanged.
 */
package cn.galtator.cloudphone.home.viewmodel

import com.galtator.bean.cvm.CloudVM

private class ApplyDeviceListV2GroupsResolver(
    private val receiver: HomeViewModel
) : (Int) -> CloudVM? {
    override fun invoke(p1: Int): CloudVM? = receiver.resolveCurrentDevice(p1)
}
