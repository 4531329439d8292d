/*
 * Builds the app's confirmation popups with XPopup. Each function configures an XPopup.Builder,
 * wraps one newly constructed custom popup view filled from string resources, and shows it at
 * once. The boot-failure and change-device functions use the same popup class and differ only in
 * their strings. Their onConfirm wrapper runs the caller's action first and then dismisses the
 * popup. shutdownConfirmDialog and showConfirmCheckBox return the shown BasePopupView so callers
 * can keep a handle to it, while the other functions return nothing. No state is kept between
 * calls.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import android.text.Spannable

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.dialog.ConfirmPopupCheckBox
import cn.galtator.cloudphone.mine.dialog.ConfirmPopupSpannable

import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import com.galtator.R

/**
 * @Description : 统一弹窗封装
 */
object DialogPacks {

    /**
     * Uses the boot-failure title and the out-of-stock migrate message. The same migrate_warning
     * string fills both warningText and rightDesc, and the right button carries the cross_dc_boot
     * label whose press reaches onConfirm.
     */
    fun bootFailedOrMigrateDialog(context: Context, onConfirm: () -> Unit) {
        // isDestroyOnDismiss(true) lets XPopup release the view after dismissal, so every call
        // builds a new popup instance. dismissOnTouchOutside(false) means taps outside the popup
        // do not close it.
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .asCustom(
                TitleContentWarningWithClosePopup(
                    context = context,
                    title = StringUtils.getString(R.string.home_cvm_boot_failure),
                    msg = context.getString(R.string.out_of_stock_migrate),
                    warningText = context.getString(R.string.migrate_warning),
                    leftMsg = StringUtils.getString(R.string.commons_cancel),
                    rightMsg = context.getString(R.string.cross_dc_boot),
                    rightDesc = context.getString(R.string.migrate_warning),
                    onConfirm = { pop ->
                        onConfirm.invoke()
                        pop.dismiss()
                    }
                )
            )
            .show()
    }

    /**
     * 换机失败
     */
    fun changeDeviceFailedOrMigrateDialog(context: Context, onConfirm: () -> Unit) {
        // Has the same structure as bootFailedOrMigrateDialog but uses the change_* strings. Again
        // one warning string fills both warningText and rightDesc.
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .asCustom(
                TitleContentWarningWithClosePopup(
                    context = context,
                    title = context.getString(R.string.change_device_failed),
                    msg = context.getString(R.string.change_out_of_stock_migrate),
                    warningText = context.getString(R.string.change_migrate_warning),
                    leftMsg = StringUtils.getString(R.string.commons_cancel),
                    rightMsg = context.getString(R.string.change_cross_dc_boot),
                    rightDesc = context.getString(R.string.change_migrate_warning),
                    onConfirm = { pop ->
                        onConfirm.invoke()
                        pop.dismiss()
                    }
                )
            )
            .show()
    }

    /**
     * The cancel button gets the delete-cloud-phone label, and the confirm button defaults to the
     * keep-cloud-phone label. Both callbacks receive the popup instance, so the caller can read
     * its state or dismiss it.
     */
    fun shutdownConfirmDialog(
        context: Context,
        contentText: String,
        confirmText: String = StringUtils.getString(R.string.keep_cloud_phone),
        onCancel: (TitleContentCheckboxPopup) -> Unit,
        onConfirm: (TitleContentCheckboxPopup) -> Unit
    ): BasePopupView {
        // The checkbox starts from the flag stored in VMOSMMKV.Default rather than from a fixed
        // value. This builder leaves dismissOnTouchOutside unset, so XPopup's default outside-tap
        // behaviour applies here.
        return XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asCustom(
                TitleContentCheckboxPopup(
                    context = context,
                    title = context.getString(R.string.data_backup_reminder),
                    content = contentText,
                    checkBoxContent = context.getString(R.string.clear_data_after_30_day),
                    checkBoxDefaultChecked = VMOSMMKV.Default.isBackupWhenShutdownNoticeChecked(),
                    cancelContent = StringUtils.getString(R.string.delete_cloud_phone),
                    confirmContent = confirmText,
                    onCancel = onCancel,
                    onConfirm = onConfirm,
                )
            ).show()
    }

    /**
     * 一般确认对话框
     * @param showStatusBar 是否显示状态栏
     */
    fun showConfirm(
        context: Context,
        title: String? = StringUtils.getString(R.string.kind_tips),
        content: String,
        cancel: String? = StringUtils.getString(R.string.commons_cancel),
        confirm: String? = StringUtils.getString(R.string.commons_confirm),
        showStatusBar: Boolean = true,
        options: ((ConfirmPopup) -> Unit)? = null
    ) {
        // hasStatusBar follows showStatusBar, and outside taps do not dismiss this popup.
        // showConfirmCheckBox and showConfirmTipsBox keep XPopup's default for outside taps
        // instead.
        XPopup.Builder(context)
            .hasStatusBar(showStatusBar)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : XPopupCallback {
                override fun onCreated(popupView: BasePopupView?) {
                }

                override fun onShow(popupView: BasePopupView?) {
                }

                override fun onDismiss(popupView: BasePopupView?) {
                }

                // Returning false leaves the back press unconsumed, so XPopup's normal back
                // handling applies.
                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    return false
                }

                override fun onShowing(popupView: BasePopupView?) {
                    // The cast holds because the view passed to asCustom below is a ConfirmPopup.
                    // This lets the caller adjust that popup while XPopup reports it as showing.
                    options?.invoke(popupView as ConfirmPopup)
                }

                override fun onDismissing(popupView: BasePopupView?) {
                }
            })
            .asCustom(
                ConfirmPopup(
                    context = context,
                    title = title,
                    content = content,
                    leftContent = cancel,
                    rightContent = confirm
                )
            ).show()
    }

    /**
     * 带checkbox的对话框
     */
    fun showConfirmCheckBox(
        context: Context,
        title: String? = StringUtils.getString(R.string.kind_tips),
        content: String,
        cancel: String? = StringUtils.getString(R.string.commons_cancel),
        confirm: String? = StringUtils.getString(R.string.commons_confirm),
        onCancel: ((ConfirmPopupCheckBox, Boolean) -> Unit)? = null,
        onConfirm: ((ConfirmPopupCheckBox, Boolean) -> Unit)? = null
    ): BasePopupView {
        // Returns the shown view. Each callback receives the popup together with a Boolean that
        // ConfirmPopupCheckBox supplies alongside it.
        return XPopup.Builder(context)
            .setPopupCallback(object : XPopupCallback {
                override fun onCreated(popupView: BasePopupView?) {
                }

                override fun onShow(popupView: BasePopupView?) {
                }

                override fun onDismiss(popupView: BasePopupView?) {
                }

                // As in showConfirm, the back press is not consumed here.
                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    return false
                }

                override fun onShowing(popupView: BasePopupView?) {
                }

                override fun onDismissing(popupView: BasePopupView?) {

                }
            })
            .asCustom(
                ConfirmPopupCheckBox(
                    context = context,
                    title = title,
                    content = content,
                    leftContent = cancel,
                    rightContent = confirm,
                    onCancel = onCancel,
                    onConfirm = onConfirm
                )
            ).show()
    }

    /**
     * sp 确认对话框
     */
    fun showConfirmTipsBox(
        context: Context,
        title: String? = StringUtils.getString(R.string.system_tips),
        spannable: Spannable,
        confirm: String? = StringUtils.getString(R.string.commons_confirm),
        onConfirm: ((ConfirmPopupSpannable) -> Unit)? = null
    ) {
        // Takes a Spannable so styled text reaches ConfirmPopupSpannable. leftContent and onCancel
        // are passed as null, so only the confirm label and handler are supplied, and onConfirm
        // itself may also be null.
        XPopup.Builder(context)
            .setPopupCallback(object : XPopupCallback {
                override fun onCreated(popupView: BasePopupView?) {
                }

                override fun onShow(popupView: BasePopupView?) {
                }

                override fun onDismiss(popupView: BasePopupView?) {
                }

                override fun onBackPressed(popupView: BasePopupView?): Boolean {
                    return false
                }

                override fun onShowing(popupView: BasePopupView?) {
                }

                override fun onDismissing(popupView: BasePopupView?) {

                }
            })
            .asCustom(
                ConfirmPopupSpannable(
                    context = context,
                    title = title,
                    spannable = spannable,
                    leftContent = null,
                    rightContent = confirm,
                    onCancel = null,
                    onConfirm = onConfirm
                )
            ).show()
    }
}
