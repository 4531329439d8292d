/*
 * Confirm-button callback that launches MyBeansActivity from the host activity and then dismisses
 * the alert, with the same steps as OpenMyBeansFromDialog.
 */
package cn.galtator.cloudphone.create.add

import android.view.View
import cn.galtator.cloudphone.mine.MyBeansActivity
import com.galtator.pro.view.BaseAlertDialogKt

class OpenMyBeansOnConfirm(
    private val fragment: AddCloudPhoneFragmentDialog,
) : Function2<BaseAlertDialogKt, View, Unit> {
    override fun invoke(dialogInterface: BaseAlertDialogKt, view: View) {
        // The launch runs first, so a detached fragment makes requireActivity throw before the
        // alert is dismissed.
        MyBeansActivity.launch(fragment.requireActivity())
        dialogInterface.dismiss()
    }
}
