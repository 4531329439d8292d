/*
 * Gives the home list's bottom sheets shared actions over HomeViewModel: renaming a phone,
 * resetting the phone currently shown, booting one phone by id, and offering a system image update
 * before an operation. Each action hands its work to the view model. Actions that end the flow
 * then call dismiss() on the sheet.
 */
package cn.galtator.cloudphone.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import cn.galtator.cloudphone.home.rename.EquipmentNameDialog
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.rom.UpdateInExtra
import cn.galtator.cloudphone.home.viewmodel.HomeViewModel
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.UpdatePadNameRequest
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.britenia.baseview.MessageAlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope

/** Detail sheets of the home list; they share the home screen's view model. */
abstract class BaseBottomDialog : BottomSheetDialogFragment() {

    /**
     * requireParentFragment throws IllegalStateException when the sheet has no parent fragment, so
     * a subclass must be shown as a child of the fragment that owns HomeViewModel. The first
     * access fixes the instance for the sheet's life.
     */
    val viewModel: HomeViewModel by lazy { ViewModelProvider(requireParentFragment())[HomeViewModel::class.java] }

    fun checkOperationTime(cvm: CloudVM): Boolean = cvm.checkOperationTime()

    fun showUpdatePadNameDialog(cvm: CloudVM) {
        EquipmentNameDialog(requireContext(), cvm.padName) { name, completed ->
            viewModel.updatePadName(cvm, UpdatePadNameRequest(name, cvm.equipmentId), completed)
        }.showDialog()
    }

    fun showResetDialog() {
        // Reset acts on mCurShowCVM as it is when this dialog opens. With no phone shown, no
        // dialog appears.
        val cvm = viewModel.mCurShowCVM.value ?: return
        MessageAlertDialog(requireContext())
            .setMessage(getString(R.string.reset_message))
            .setDialogTitle(getString(R.string.reset_title))
            .setCancelClickListener(R.string.commons_cancel) { dialog, _ -> dialog.dismissDialog() }
            .setConfirmClickListener(R.string.commons_confirm) { dialog, _ ->
                if (checkOperationTime(cvm)) viewModel.batchReset(listOf(cvm))
                // When the operation-time check fails, no reset happens, but both the alert and
                // the sheet still close.
                dialog.dismissDialog()
                dismiss()
            }
            .showDialog()
    }

    suspend fun handleStartClick(equipmentId: Int?) {
        // A null id returns without booting and leaves the sheet open.
        equipmentId ?: return
        viewModel.batchBoot(BootRequest().apply { equipmentIdList = arrayListOf(equipmentId) })
        dismiss()
    }

    companion object {
        /** Offers the newer system image before an operation; "later" goes on with [onContinue]. */
        fun showImageUpdateDialog(
            context: Context,
            dialog: BaseBottomDialog?,
            scope: CoroutineScope,
            cvm: CloudVM?,
            imageId: String?,
            onContinue: () -> Unit,
        ) {
            MessageAlertDialog(context)
                .setMessage(context.getString(R.string.image_update_message))
                .setDialogTitle(context.getString(R.string.image_update_title))
                .setCancelClickListener(R.string.image_update_later) { alert, _ ->
                    alert.dismissDialog()
                    onContinue()
                }
                .setConfirmClickListener(R.string.image_update_now) { alert, _ ->
                    alert.dismissDialog()
                    // With no phone the update page is skipped, but the alert and the sheet still
                    // close.
                    if (cvm != null) {
                        val intent = Intent(context, ImageUpdateActivity::class.java)
                            .putExtra("_extra_", UpdateInExtra(cvm, imageId))
                        // Starting an activity from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                    dialog?.dismiss()
                }
                .showDialog()
        }
    }
}
