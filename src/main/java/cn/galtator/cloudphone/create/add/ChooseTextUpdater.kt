/*
 * Shows the dialog's tvChoose view and sets its text, so it reappears after ChooseTextHider has
 * hidden it.
 */
package cn.galtator.cloudphone.create.add

import com.galtator.utils.ViewUtils

class ChooseTextUpdater(
    private val fragment: AddCloudPhoneFragmentDialog,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        ViewUtils.show(fragment.mBindings.tvChoose)
        fragment.mBindings.tvChoose.text = text
    }
}
