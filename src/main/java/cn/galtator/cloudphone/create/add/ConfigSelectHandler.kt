/*
 * Handles a config pick by marking its configName selected in the dialog's adapter and then
 * passing the whole Config to the view model.
 */
package cn.galtator.cloudphone.create.add

import cn.galtator.cloudphone.service.vo.Config

class ConfigSelectHandler(
    private val fragment: AddCloudPhoneFragmentDialog,
) : Function2<Int, Config, Unit> {
    override fun invoke(position: Int, itemData: Config) {
        fragment.adapter.selectConfig(itemData.configName)
        fragment.viewModel.onConfigChanged(itemData)
    }
}
