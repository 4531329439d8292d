package cn.galtator.cloudphone.home

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BatchPadTurnOffCheckResponse
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.MessageAlertDialog
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class HourlyBottomDialog : BaseBottomDialog() {

    companion object

    private lateinit var binding: DialogHomeCvmDetailBinding
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null

    private fun showByteDanceDialog() {
        var ids = mutableListOf<Int>().apply {
            // Throws if no device is shown when this is called.
            add(viewModel.mCurShowCVM.value!!.equipmentId)
        }
        val request = BaseCVMOperRequest(ids)
        // Blocks repeat taps while the check request is in flight. Both result branches turn it
        // back on.
        binding.shutdown.isEnabled = false
        lifecycleScope.launch {
            val v = httpCall2 { showByteDanceResponse(request) }
            if (v.isOk) {
                binding.shutdown.isEnabled = true
                var backupConsumePrice = (v.data as BatchPadTurnOffCheckResponse?)?.dataSizeUsed

                DialogPacks.shutdownConfirmDialog(
                    requireContext(),
                    StringUtils.getString(
                        R.string.data_backup_reminder_message,
                        backupConsumePrice.toString()
                    ), onCancelClick = {
                        val shutdown = EventMessage("delete_cvm_action").apply {
                            // Cancel does not just close the dialog. It publishes
                            // "delete_cvm_action" for the currently shown device.
                            bundle.putParcelable("cvm_data_extra", viewModel.mCurShowCVM.value)
                        }
                        GlobalEventBus.instance.publisher.post(shutdown)
                        it.dismiss()
                        dismissAllowingStateLoss()
                    }, onConfirmClick = {
                        if (!it.binding.cbWarning.isChecked) {
                            ToastUtils.showLong(R.string.checkbox_notice)
                            return@shutdownConfirmDialog
                        }
                        ids = mutableListOf<Int>().apply {
                            add(viewModel.mCurShowCVM.value!!.equipmentId)
                        }
                        viewModel.batchShutdown(
                            null, BaseCVMOperRequest(
                                ids,
                                true
                            )
                        )
                        VMOSMMKV.Default.backupWhenShutdownNoticeChecked = true
                        it.dismiss()
                        dismissAllowingStateLoss()
                    })
            } else {
                binding.shutdown.isEnabled = true
                // Runs for every failure code, 1026 included, before the code-specific dialog or
                // the retry toast.
                request.equipmentIdList.forEach {
                    viewModel.updateVmStatus(it, 100)
                }
                // On 1026 the shutdown is not sent; confirming opens CloudSpaceActivity to add
                // storage instead.
                if (v.code == 1026) {
                    val backupConsumePrice = (v.data as BatchPadTurnOffCheckResponse?)?.dataSizeUsed?.toString()

                    // Shows "-" when the response has no data or no dataSizeUsed.
                    val message = StringUtils.getString(R.string.stop_billing_insufficient_space_message, backupConsumePrice ?: "-")
                    DialogPacks.shutdownConfirmDialog(
                        requireContext(),
                        message,
                        StringUtils.getString(R.string.add_storage),
                        onCancelClick = {
                            val shutdown = EventMessage("delete_cvm_action").apply {
                                bundle.putParcelable("cvm_data_extra", viewModel.mCurShowCVM.value)
                            }
                            GlobalEventBus.instance.publisher.post(shutdown)
                            it.dismiss()
                            dismissAllowingStateLoss()
                        }, onConfirmClick = {
                            if (!it.binding.cbWarning.isChecked) {
                                ToastUtils.showLong(R.string.checkbox_notice)
                                return@shutdownConfirmDialog
                            }

                            CloudSpaceActivity.startCloudSpaceActivity(requireContext())
                            VMOSMMKV.Default.backupWhenShutdownNoticeChecked = true
                            it.dismiss()
                            dismissAllowingStateLoss()
                        })
                } else {
                    ToastUtils.showLong(R.string.please_retry)
                }
            }
        }
    }

    private fun showBaiduDialog() {


        // 根据不同情况显示不同的对话框
        val (displayContent, confirmButtonText) = if (TextUtils.isEmpty(viewModel.mCurShowCVM.value?.lastBackupTime)) {
            // 未备份状态
            Pair(
                ResUtil.getString(R.string.home_cvm_shutdown_message_not_backup),
                ResUtil.getString(R.string.home_cvm_force_shutdown)
            )
        } else {
            // 已备份状态
            Pair(
                ResUtil.getString(
                    R.string.home_cvm_shutdown_message_backed_up,
                    viewModel.mCurShowCVM.value?.lastBackupTime
                ),
                ResUtil.getString(R.string.home_cvm_shutdown_and_not_backup)
            )
        }

        MessageAlertDialog(requireContext())
            .setMessage(displayContent)
            .setDialogTitle(R.string.home_cvm_shutdown_title)
            .setCancelClickListener(confirmButtonText) { dialog, _ ->
                viewModel.mCurShowCVM.value?.let {
                    val ids = mutableListOf<Int>().apply {
                        add(it.equipmentId)
                    }
                    viewModel.batchShutdown(
                        dialog, BaseCVMOperRequest(ids)
                    )
                }

            }
            .setConfirmClickListener(R.string.home_cvm_backup_data) { dialog, view ->
                // 备份数据逻辑
                viewModel.mCurShowCVM.value?.let {
                    val ids = mutableListOf<Int>().apply {
                        add(it.equipmentId)
                    }
                    viewModel.batchBackup(BaseCVMOperRequest(ids))
                    dialog.dismissDialog()
                }
            }
            .also { dialog ->
                dialog.confirmTextView.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
            }
            .showDialog()
    }

    private fun initChangeDeviceUI() {
        val replacementKey = currentReplacementKey()
        val replacementController = replacementLoader
        // Binds only when both a key and a loader exist. Otherwise it falls back to the retry tip.
        if (replacementKey != null && replacementController != null) {
            replacementController.bind(replacementKey)
        } else {
            binding.tvVmChangeTip.setText(R.string.replacement_info_retry)
            binding.tvVmChangeTip.visible()
        }
        // Re-enabled on both paths, so the area stays tappable after a failed bind.
        binding.clVmChange.isEnabled = true
    }

    private fun renderTime(mCurShowCVM: CloudVM) {
        val isAuthed = mCurShowCVM.isGrantedToMe  // 是否被授权
        // The row is hidden for statuses 2, 4 and 5 unless the device is authorized to this user.
        val showHomeDuration = !(mCurShowCVM.status == 2 || mCurShowCVM.status == 4 || mCurShowCVM.status == 5)

        binding.durationRow.visibleOrGone(isAuthed || showHomeDuration)
        // Authorized devices count down to their expiry; others count up from bootTime. For
        // example, now 10_000_000 and bootTime 6_400_000 give 3_600_000 ms, one hour. If
        // currentTimeMillis() returns null, totalTime is null.
        val totalTime = if (isAuthed) ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTampRaw) else ExpiredTimerUtils.currentTimeMillis()?.minus(mCurShowCVM.bootTime)

        binding.tvDurationLabel.text = ResUtil.getString(if (isAuthed) R.string.auth_remain_duration else R.string.cvm_boot_duration_label)
        binding.tvDialogHomeCvmOnlineTime.text = if (isAuthed) {
            val day = ResUtil.getString(R.string.commons_day_format)
            val hours = ResUtil.getString(R.string.commons_hour_format)
            val mills = ResUtil.getString(R.string.commons_minute_format)
            FormatterUtils.formatTimeMillisWithDDhhmm(totalTime, day, hours, mills)
        } else if (mCurShowCVM.status == 2) {
            ResUtil.getString(R.string.home_cvm_duration_shutdown)
        } else {
            ResUtil.getString(
                R.string.commons_cvm_online_time,
                FormatterUtils.formatTimeMillisWithDDhhmm(
                    totalTime,
                    ResUtil.getString(R.string.commons_day_format),
                    ResUtil.getString(R.string.commons_hour_format),
                    ResUtil.getString(R.string.commons_minute_format),
                )
            )
        }
    }

}
