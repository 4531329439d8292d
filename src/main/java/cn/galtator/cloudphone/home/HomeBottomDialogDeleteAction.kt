/*
 * Button callback for an alert dialog that asks the home dialog's view model to delete the shown
 * cloud VM, then closes both dialogs.
 */
package cn.galtator.cloudphone.home

import android.view.View
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import com.galtator.bean.cvm.CloudVM
import com.galtator.pro.view.BaseAlertDialogKt

/**
 * 删除 CVM 的操作。
 */
class HomeBottomDialogDeleteAction(
    private val homeDialog: HomeBottomDialog,
    private val curShowCVM: CloudVM,
) : (BaseAlertDialogKt, View) -> Unit {
    override fun invoke(dialog: BaseAlertDialogKt, view: View) {
        // The request takes a list, which here holds only this VM's equipmentId.
        homeDialog.viewModel().delete(BaseCVMOperRequest(listOf(curShowCVM.equipmentId)))
        dialog.dismiss()
        homeDialog.dismiss()
    }
}
