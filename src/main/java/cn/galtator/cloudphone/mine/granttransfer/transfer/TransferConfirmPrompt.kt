/*
 * Gates SMS verification behind a confirmation dialog with a checkbox, or goes straight to SMS
 * verification when isNoRemind is true.
 */
package cn.galtator.cloudphone.mine.granttransfer.transfer

import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VMOSMMKV

import com.blankj.utilcode.util.StringUtils
import com.galtator.R

internal class TransferConfirmPrompt(
    private val isNoRemind: Boolean,
    private val fragment: DeviceTransferFragment
) {

    suspend fun prompt() {
        if (isNoRemind) {
            fragment.showSmsVerifyDialog()
        } else {
            // The dialog texts are the transfer tips and the confirm label.
            DialogPacks.showConfirmCheckBox(
                fragment.requireContext(),
                StringUtils.getString(R.string.transfer_tips),
                StringUtils.getString(R.string.transfer_confirm)
            ) { dialog, check ->
                VMOSMMKV.default().putBoolean("device_transfer_popup_no_remind", check)
                // The checkbox state is stored under the no-remind key before dismissing; SMS
                // verification opens only after the user confirms here.
                dialog.dismiss()
                fragment.showSmsVerifyDialog()
            }
        }
    }
}
