/*
 * Requests cloud VM deletion by posting a bus event carrying the VM, then closes the confirm
 * dialog and the bottom dialog.
 */
package cn.galtator.cloudphone.home

import android.view.View
import com.galtator.bean.cvm.CloudVM
import com.galtator.pro.view.BaseAlertDialogKt
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.NormalEventBusServiceFactory

/** 删除云机：发送删除事件并关闭弹窗 */
class DeleteCvmAction(
    private val cloudVM: CloudVM,
    private val homeDialog: HomeBottomDialog
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(
        dialog: BaseAlertDialogKt,
        view: View,
    ) {
        val event = BusEvent("delete_cvm_action")
        // Receivers read the VM back as a Parcelable under this key, so the key and event name
        // must match theirs.
        event
            .extras
            .putParcelable("cvm_data_extra", cloudVM)
        NormalEventBusServiceFactory.instance
            .service
            .post(
                event,
            )
        dialog.close()
        homeDialog.dismiss()
    }
}
