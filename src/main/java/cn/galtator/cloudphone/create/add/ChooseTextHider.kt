/*
 * Hides the dialog's tvChoose view; ChooseTextUpdater shows it again with new text.
 */
package cn.galtator.cloudphone.create.add

import com.galtator.utils.ViewUtils

class ChooseTextHider(
    private val fragment: AddCloudPhoneFragmentDialog,
) : Function0<Unit> {
    override fun invoke() {
        ViewUtils.hide(fragment.mBindings.tvChoose)
    }
}
