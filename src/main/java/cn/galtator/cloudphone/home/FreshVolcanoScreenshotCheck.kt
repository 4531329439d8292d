/*
 * Wraps HomeViewModel.hasFreshVolcanoScreenshot as a (CloudVM) -> Boolean function object that
 * callers can pass around.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import com.galtator.bean.cvm.CloudVM

internal class FreshVolcanoScreenshotCheck(
    private val viewModel: HomeViewModel,
) : (CloudVM) -> Boolean {
    override fun invoke(vm: CloudVM): Boolean = viewModel.hasFreshVolcanoScreenshot(vm)
}
