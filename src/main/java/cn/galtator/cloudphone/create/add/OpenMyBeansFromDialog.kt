/*
 * Dialog button callback that opens MyBeansActivity from the fragment's host activity, then closes
 * the alert dialog that raised it.
 */
package cn.galtator.cloudphone.create.add

import android.view.View
import cn.galtator.cloudphone.mine.MyBeansActivity
import com.galtator.pro.view.BaseAlertDialogKt

class OpenMyBeansFromDialog(
    private val fragment: AddCloudPhoneFragmentDialog,
) : Function2<BaseAlertDialogKt, View, Unit> {
    override fun invoke(dialogInterface: BaseAlertDialogKt, view: View) {
        // requireActivity throws if the fragment is detached, and the alert then stays open
        // because dismiss is never reached.
        MyBeansActivity.launch(fragment.requireActivity())
        dialogInterface.dismiss()
    }
}
