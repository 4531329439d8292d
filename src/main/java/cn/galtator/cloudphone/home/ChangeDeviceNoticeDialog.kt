/*
 * Shows a centred notice before a device is replaced, stating either how many free replacements
 * have been used or the fee that will be charged, and optionally asking whether to restore.
 * Confirm passes the radio choice to block as true (yes) or false (no) and closes. Cancel closes
 * without calling block.
 */
package cn.galtator.cloudphone.home

import android.content.Context

import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.vo.CommonConfig
import cn.galtator.cloudphone.service.vo.UserInfoResponse

import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.core.CenterPopupView
import com.galtator.R
import com.galtator.databinding.LayoutChangeDeviceNoticeBinding
import com.galtator.user.UserManager
import com.galtator.utils.gone

/**
 * 换机提醒弹窗。
 */
class ChangeDeviceNoticeDialog(
    context: Context,
    private val showRestoreOptions: Boolean = true,
    private val message: CharSequence? = null,
    private val replacementUser: UserInfoResponse.DataBean? = null,
    private val replacementConfig: CommonConfig? = null,
    val block: (Boolean) -> Unit
) : CenterPopupView(context) {
    private lateinit var binding: LayoutChangeDeviceNoticeBinding
    override fun getImplLayoutId(): Int = R.layout.layout_change_device_notice

    override fun onCreate() {
        super.onCreate()
        binding = LayoutChangeDeviceNoticeBinding.bind(popupImplView)
        binding.dialogMessage.text = message
            ?: resources.getString(R.string.change_device_auto_restore_message)
        if (!showRestoreOptions) {
            binding.radioGroup.gone()
        }
        // Values passed to the constructor win; otherwise the shared config and the current user
        // are read. Missing data counts as 0, so a null config makes free 0 and the fee text
        // shows.
        val config = replacementConfig ?: VmosHelper.getCommonConfig()
        val user = replacementUser ?: UserManager.currentUserInfo
        val used = user?.replacementCount ?: 0
        val free = config?.replacementFreecount ?: 0
        // The fee text shows once used reaches free, for example used 3 and free 3; below that,
        // the used/free count shows, such as 1 of 3.
        binding.dialogFreeCount.text =
            if (used >= free) {
                "（${resources.getString(R.string.change_new_device_need_deduction, config?.replacementFee ?: 0)}）"
            } else {
                resources.getString(R.string.change_device_free_count, used, free)
            }
        // Yes is preselected even when the group is hidden, so with the options hidden, confirm
        // still calls block(true).
        binding.radioYes.isChecked = true
        binding.dialogCancel.click { dismiss() }
        binding.dialogConfirm.click {
            val checked = binding.radioGroup.checkedRadioButtonId
            // -1 is RadioGroup's value for no checked button.
            if (checked != -1) {
                when (checked) {
                    R.id.radio_yes -> block.invoke(true)
                    R.id.radio_no -> block.invoke(false)
                }
                dismiss()
            } else {
                ToastUtils.showShort("请选择换机方式")
            }
        }
    }

    override fun getMaxWidth(): Int {
        // 86% of the display width; for example, 1080px gives 928px.
        return (resources.displayMetrics.widthPixels * 0.86f).toInt()
    }
}
