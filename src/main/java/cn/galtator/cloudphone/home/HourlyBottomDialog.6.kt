package cn.galtator.cloudphone.home

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.vo.OpType
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.utils.FormatterUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.gone
import com.galtator.utils.setVisible
import com.britenia.ability.utils.ResUtil
import com.britenia.ability.utils.ViewUtils
import java.util.Date
import pers.pslilysm.sdk_library.util.GsonUtil

class HourlyBottomDialog : BaseBottomDialog() {
    private lateinit var binding: DialogHomeCvmDetailBinding

    // Fills the device detail card for the given cloud VM: texts, buttons, colours and visibility.
    private fun updateCVMDetailUI(curShowCVM: CloudVM) {
        GlideUtils.load(binding.ivDialogHomeCvmPreview, curShowCVM.screenshotLink)
        binding.tvDialogHomeCvmName.setText(curShowCVM.padName)
        binding.tvDialogHomeCvmCode.setText(ResUtil.getString(R.string.commons_id_prefix, curShowCVM.subCode ?: ""))
        if (!curShowCVM.dcName.isNullOrBlank()) {
            binding.tvServerRoom.setText(curShowCVM.dcName)
            binding.tvServerRoom.visible()
        }
        renderTime(curShowCVM)
        // Every view that a later branch may show or hide is put back to a base state here first.
        // The branches below only switch views on, so without this reset a second call for another
        // VM would keep buttons from the earlier one.
        binding.tvDialogHomeCvmCode.visibility = View.VISIBLE
        binding.copyId.visibility = View.VISIBLE
        binding.tvDialogHomeCvmOnlineTime.visibility = View.VISIBLE
        binding.quickActionRow.visibility = View.VISIBLE
        binding.runningActionRow.visibility = View.VISIBLE
        binding.clVmEnter.visibility = View.VISIBLE
        binding.tvDialogHomeCvmOnlineTime.setBackgroundResource(R.drawable.bg_device_detail_duration)
        binding.tvDialogHomeCvmOnlineTime.setTextColor(Color.parseColor("#2F78FF"))
        binding.tvDialogHomeCvmActionFirst.visibility = View.GONE
        binding.tvDialogHomeCvmActionSecond.visibility = View.GONE
        binding.tvDialogHomeCvmActionThird.visibility = View.GONE
        binding.shutdownActionRow.gone()
        binding.renameIcon.tag = curShowCVM
        binding.clVmBackup.tag = curShowCVM
        binding.ivDelete.tag = curShowCVM
        binding.clVmChange.tag = curShowCVM
        binding.setTimingContainer.tag = curShowCVM
        binding.shutdown.visibility = View.GONE
        binding.clVmBackup.visibility = View.GONE

        // supplierType "2" marks a spot instance. Spot VMs never get the scheduled-start entry or
        // the backup button (160).
        val isSpotInstance = curShowCVM.supplierType == "2"
        // A missing common config counts as the switch being off.
        binding.setTimingContainer.setVisible(VmosHelper.getCommonConfig()?.appointmentStartupSwitch == true && !isSpotInstance)


        binding.ivDelete.visibility = View.GONE
        curShowCVM.startupTime?.let {
            // startupTime is in epoch milliseconds; null shows the "not set" text.
            val timeStr = TimeUtils.date2String(Date(it), "yyyy-MM-dd HH:mm:ss")
            binding.timeText.setText(timeStr)
        } ?: run {
            binding.timeText.setText(ResUtil.getString(R.string.un_setting))

        }
        // The enter entry depends only on whether the stream can be rendered. Branch 2/4/5 hides
        // it again for stopped VMs.
        binding.clVmEnter.visibleOrGone(curShowCVM.canRenderStream())
        //未授权
        if (!curShowCVM.isAuthorized) {
            // For unauthorized VMs, reboot and reset follow stream availability, and the
            // change-device entry is offered only while status is 1.
            binding.clVmReboot.visibleOrGone(curShowCVM.canRenderStream())
            binding.tvRebootTip.gone()
            if (!curShowCVM.canRenderStream()) {
                binding.clVmReset.visibility = View.GONE
            }
            //如果是运行态才显示补换新设备
            binding.clVmChange.visibleOrGone(curShowCVM.status == 1)
        }
        //转让授权
        setupTransferAuthorization(curShowCVM)
        //配置更换
        setupConfigurationReplacement(curShowCVM)
        setDynamicBtn(
            OpType.upOrDownConfig(curShowCVM.equipmentId.toString()),
            binding.tvVmUpOrDownConfigTip,
            binding.clVmUpOrDownConfig,
            binding.ivVmUpOrDownConfig,
            null
        )
        setDynamicBtn(
            OpType.videoChangeOpType,
            binding.tvVideoCustomizeTip,
            binding.clVideoCustomize,
            binding.ivVideoCustomize,
            "https://api.devices.example/pages/Device/videoChangeOpType?equipmentId=${curShowCVM.equipmentId}"
        )

        //isKyyPod
        binding.clVmClear.visibleOrGone(curShowCVM.isKyyPod() && curShowCVM.canRenderStream())

        setDcUI(curShowCVM)
        GlideUtils.load(binding.androidLogo, curShowCVM.androidVersionAvatar)
        initChangeDeviceUI()

        binding.bottomContainer.visible()
        val statusConfig = curShowCVM.statusConfig
        binding.tvDialogHomeCvmStatusValue.text = statusConfig?.copywriting
        setImageUpdateBtn(curShowCVM)

        // Overrides the config copywriting; branch 99 keeps this text.
        if (curShowCVM.recreateBootPending) {
            binding.tvDialogHomeCvmStatusValue.text = "正在重新创建并开机"
        }

        when (if (curShowCVM.recreateBootPending) 3 else curShowCVM.status) {
            // Statuses 2, 4 and 5 all count as shut down. A non-empty lastBackupTime selects the
            // "shut down and backed up" text.
            2, 4, 5 -> { //关机
                binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.text_color_third))
                if (TextUtils.isEmpty(curShowCVM.lastBackupTime)) {
                    binding.tvDialogHomeCvmStatusValue.text = ResUtil.getString(R.string.commons_shutdown)
                } else {
                    binding.tvDialogHomeCvmStatusValue.text = ResUtil.getString(R.string.home_cvm_status_shutdown_and_backed_up)
                }

                // Delete is offered only here and in the backup/restore states (154).
                binding.ivDelete.visibility = View.VISIBLE


                binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                binding.shutdown.gone()
                binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_boot)
                // Action buttons carry their click behaviour as a Runnable in the view tag, so
                // each branch that shows a button must also replace its tag. Otherwise it would
                // keep the action from the previous state.
                binding.tvDialogHomeCvmActionThird.tag = Runnable {
                    changeStatus("start")
                }
                // A stopped VM hides the quick and running rows and the enter entry, and greys the
                // online-time badge.
                binding.quickActionRow.visibility = View.GONE
                binding.runningActionRow.visibility = View.GONE
                binding.clVmEnter.visibility = View.GONE
                binding.tvDialogHomeCvmOnlineTime.setBackgroundResource(R.drawable.bg_device_detail_duration_disabled)
                binding.tvDialogHomeCvmOnlineTime.setTextColor(Color.parseColor("#9298A2"))
            }

            1, 3 -> { //运行
                val cvmStatus = if (curShowCVM.recreateBootPending) 99 else curShowCVM.cvmStatus
                when (cvmStatus) {
                    99 -> {
                        // 一键新机， 修改机型 进行中
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.primary))
                    }

                    // Cloud status 100 or 101 means a backup or restore is involved; the task
                    // fields below decide what is shown.
                    100, 101 -> //备份或者恢复
                    {
                        binding.ivDelete.visibility = View.VISIBLE
                        var wordColor = ResUtil.getColor(R.color.primary)
                        var statusString = ResUtil.getString(R.string.home_cvm_status_normal)
                        // Task type 4 is a backup and 3 is a restore. Any other task type leaves
                        // the backup/restore text and buttons off, and offers shutdown and (for
                        // non-spot VMs) backup instead.
                        if (curShowCVM.taskType != 4 && curShowCVM.taskType != 3) {
                            binding.shutdown.visibility = View.VISIBLE
                            val isSpotInstance = curShowCVM.supplierType == "2"
                            binding.clVmBackup.setVisible(!isSpotInstance)

                        } else {
                            // Task status 0 means waiting, 1 executing, 2 succeeded, and 3, 4 or 7
                            // failed. Any other value keeps the normal text and primary colour set
                            // above.
                            when (curShowCVM.taskStatus) {
                                0, 1 -> {
                                    wordColor = ResUtil.getColor(R.color.yellow_primary)
                                    statusString = if (curShowCVM.taskStatus == 0) {
                                        if (curShowCVM.taskType == 4) {
                                            ResUtil.getString(R.string.home_cvm_dialog_backup_wait)
                                        } else {
                                            ResUtil.getString(R.string.home_cvm_dialog_restore_wait)
                                        }
                                    } else {
                                        if (curShowCVM.taskType == 4) {
                                            ResUtil.getString(R.string.home_cvm_dialog_backup_executing)
                                        } else {
                                            ResUtil.getString(R.string.home_cvm_dialog_restore_executing)
                                        }
                                    }
                                    // Only a pending or running backup gets buttons. A pending or
                                    // running restore shows just the yellow status text.
                                    if (curShowCVM.taskType == 4) {//备份
                                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.home_cvm_shutdown_and_not_backup)
                                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.t4_color))
                                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_stroke_line_c46)
                                        // The task status is cleared before the shutdown request,
                                        // so the backup is dropped and the VM is shut down without
                                        // it.
                                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                                            VmosHelper.clearTaskStatus(datas = curShowCVM.taskId)
                                            changeStatus("shutdown")
                                        }

                                        binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_stroke_line_c46)
                                        binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.text_color_secondary))
                                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_cancel)
                                        // Cancelling clears the pending task and closes the dialog
                                        // without changing the VM state.
                                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                            VmosHelper.clearTaskStatus(datas = curShowCVM.taskId)
                                            dialogDismiss()
                                        }
                                    }
                                }

                                2 -> {
                                    wordColor = ResUtil.getColor(R.color.green_primary)
                                    statusString = if (curShowCVM.taskType == 4) {//备份
                                        // taskResult is read as a JSON object holding "fileSize".
                                        // If the parse yields null, the success text gets an empty
                                        // size string.
                                        val fileSizeStr = GsonUtil.jsonToObject(curShowCVM.taskResult, JsonObject::class.java)?.let {
                                            FormatterUtils.autoFormatFileSizeEndWith1Suffix(it["fileSize"].asLong)
                                        } ?: ""

                                        ResUtil.getString(R.string.home_cvm_dialog_backup_success, fileSizeStr)
                                    } else {
                                        ResUtil.getString(R.string.home_cvm_dialog_restore_success)
                                    }
                                    if (curShowCVM.taskType == 4) {//备份
                                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_shutdown)
                                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                                            changeStatus("shutdown")
                                        }
                                    }

                                    binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                                    binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                                    binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                                    if (curShowCVM.taskType == 4) {//备份
                                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_finish)

                                        // Finishing only clears the task status, so the VM keeps
                                        // running.
                                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                            VmosHelper.clearTaskStatus(datas = curShowCVM.taskId)
                                        }

                                    } else {//恢复
                                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_reboot)

                                        // A successful restore offers a reboot, not a task clear.
                                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                            changeStatus("restart")
                                        }

                                    }
                                }

                                3, 4, 7 -> {
                                    var auto = false
                                    val isBackup = curShowCVM.taskType == 4
                                    wordColor = ResUtil.getColor(R.color.red_primary)
                                    if (isBackup) {
                                        // Lack of cloud space is recognised either by the exact
                                        // failure text or by code 1026 inside the JSON result. In
                                        // that case the third button offers buying cloud space
                                        // instead of a retry.
                                        if (curShowCVM.taskResult == "云空间不足" || curShowCVM.taskResult?.contains("\"code\":1026") == true) {
                                            auto = true
                                            statusString = ResUtil.getString(R.string.home_cvm_dialog_backup_failure_by_cloud_space_not_enough)
                                        } else {
                                            statusString = ResUtil.getString(R.string.home_cvm_dialog_backup_failure)
                                        }
                                    } else {
                                        statusString = ResUtil.getString(R.string.home_cvm_dialog_restore_failure)
                                    }

                                    binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                                    binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_red_primary_c46)
                                    binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                                    binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_cancel)
                                    // Cancelling a failed task only clears its status.
                                    binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                                        VmosHelper.clearTaskStatus(datas = curShowCVM.taskId)
                                    }

                                    binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                                    binding.tvDialogHomeCvmActionThird.setBackgroundResource(
                                        if (auto)
                                            R.drawable.shape_rect_solid_primary_c46
                                        else
                                            R.drawable.shape_rect_solid_yellow_primary_c46
                                    )
                                    binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                                    binding.tvDialogHomeCvmActionThird.text = if (auto)
                                        ResUtil.getString(R.string.commons_goto_grow_cloud_space)
                                    else
                                        ResUtil.getString(R.string.commons_retry)


                                    binding.tvDialogHomeCvmActionThird.tag = Runnable {
                                        if (isBackup) {
                                            if (auto) {
                                                mListener?.openPurchaseCloudSpace(1)
                                            } else {
                                                // A null equipmentId is passed on as an empty
                                                // string.
                                                saveStatusBack(curShowCVM.equipmentId ?: "")
                                            }
                                        } else {
                                            mListener?.openRestore(curShowCVM, true)
                                        }

                                    }

                                    if (!isBackup) {
                                        binding.tvDialogHomeCvmActionSecond.visibility = View.VISIBLE
                                        binding.tvDialogHomeCvmActionSecond.text = ResUtil.getString(R.string.home_cvm_dialog_auto_new_device)
                                        binding.tvDialogHomeCvmActionSecond.setTextColor(ResUtil.getColor(R.color.white))
                                        binding.tvDialogHomeCvmActionSecond.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                                        binding.tvDialogHomeCvmActionSecond.tag = Runnable {
                                            // Switching to a new device asks for confirmation
                                            // first. The dialog closes only after the user
                                            // confirms.
                                            val dialog = HomeDialog.HomeDialogInfoBuilder()
                                                .setTitle(ResUtil.getString(R.string.tip_title_dialog))
                                                .setContent(ResUtil.getString(R.string.home_cvm_dialog_change_hint_dialog_msg))
                                                .setOkTitle(ResUtil.getString(R.string.commons_yes))
                                                .setOkListener {
                                                    (activity as MainActivity).mPresenter?.switch(curShowCVM, true)
                                                    dialogDismiss()
                                                }
                                                .build()
                                            showDialogFragment(dialog)
                                        }
                                    }
                                    ViewUtils.setVisible(binding.tvDialogHomeCvmActionSecond, !isBackup)

                                }
                            }

                            // Applies to every task-type-3/4 state: shutdown stays hidden while a
                            // backup or restore status is shown.
                            binding.shutdown.gone()
                        }
                        // Colour and text are applied once after the task branches, so
                        // statusString overrides the statusConfig copywriting set at 110.
                        binding.tvDialogHomeCvmStatusValue.setTextColor(wordColor)
                        binding.tvDialogHomeCvmStatusValue.text = statusString
                    }

                    // Both snapshot states (restoring, converting) hide the change-device entry
                    // and show yellow text.
                    102 -> { //快照恢复中
                        binding.clVmChange.visibility = View.GONE
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.yellow_primary))

                    }

                    103 -> { //转快照中
                        binding.clVmChange.visibility = View.GONE
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.yellow_primary))

                    }

                    104 -> { //从快照恢复失败
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))
                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_yellow_primary_c46)
                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_retry)
                        // Retrying a failed snapshot restore is done by a restart.
                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                            changeStatus("restart")
                        }

                        binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                        binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))
                        binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_auto_new_device)
                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                            val dialog = HomeDialog.HomeDialogInfoBuilder()
                                .setTitle(ResUtil.getString(R.string.tip_title_dialog))
                                .setContent(ResUtil.getString(R.string.home_cvm_dialog_change_hint_dialog_msg))
                                .setOkTitle(ResUtil.getString(R.string.commons_yes))
                                .setOkListener {
                                    (activity as MainActivity).mPresenter?.switch(curShowCVM, true)
                                    dialogDismiss()
                                }
                                .build()
                            showDialogFragment(dialog)

                        }
                    }

                    105 -> { //转快照失败
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))

                        binding.tvDialogHomeCvmActionFirst.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionFirst.setBackgroundResource(R.drawable.shape_rect_solid_yellow_primary_c46)
                        binding.tvDialogHomeCvmActionFirst.setTextColor(ResUtil.getColor(R.color.white))
                        binding.tvDialogHomeCvmActionFirst.text = ResUtil.getString(R.string.commons_retry)
                        binding.tvDialogHomeCvmActionFirst.tag = Runnable {
                            // The in-memory VM is marked 103 (converting to snapshot) before the
                            // retry is sent, so it reads as in progress until fresh data arrives.
                            curShowCVM.cvmStatus = 103

                            changeStatus("switchToImage")
                        }
                        binding.tvDialogHomeCvmActionThird.visibility = View.VISIBLE
                        binding.tvDialogHomeCvmActionThird.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46)
                        binding.tvDialogHomeCvmActionThird.setTextColor(ResUtil.getColor(R.color.white))

                        // Spot instances (supplierType "2") get a plain cancel here instead of the
                        // new-device offer.
                        if (curShowCVM.supplierType == "2") {
                            binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_cancel)
                        } else {
                            binding.tvDialogHomeCvmActionThird.text = ResUtil.getString(R.string.commons_auto_new_device)
                        }
                        binding.tvDialogHomeCvmActionThird.tag = Runnable {
                            if (curShowCVM.supplierType == "2") {
                                dialogDismiss()
                            } else {
                                val dialog = HomeDialog.HomeDialogInfoBuilder()
                                    .setTitle(ResUtil.getString(R.string.tip_title_dialog))
                                    .setContent(ResUtil.getString(R.string.home_cvm_dialog_change_hint_dialog_msg))
                                    .setOkTitle(ResUtil.getString(R.string.commons_yes))
                                    .setOkListener {
                                        (activity as MainActivity).mPresenter?.switch(curShowCVM, true)
                                        dialogDismiss()
                                    }
                                    .build()
                                showDialogFragment(dialog)
                            }

                        }


                    }

                    // Expired quota and banned accounts (107) get no bottom actions at all.
                    106 -> { //配额过期
                        binding.bottomContainer.gone()
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))
                    }

                    107 -> { //封号
                        binding.bottomContainer.gone()
                        binding.tvDialogHomeCvmStatusValue.setTextColor(ResUtil.getColor(R.color.red_primary))
                    }

                    else -> { //"异常状态"
                        // The threshold uses statusConfig.cvmStatus, not curShowCVM.cvmStatus. A
                        // missing config counts as 0, which leaves the bottom container untouched.
                        val cvmStatus = statusConfig?.cvmStatus ?: 0
                        if (cvmStatus > 107) { //异常
                            // Status 114 keeps the bottom actions even when the config does not
                            // allow operations.
                            binding.bottomContainer.visibleOrGone(statusConfig?.canOp() == true || curShowCVM.cvmStatus == 114)
                            binding.shutdown.visible()
                        }
                    }
                }

            }

        }
        //hangupDetect 入口
        updateHangupDetectEntryUI()
        //刷新 hangupDetect 状态
        fetchHangupDetectStatus(curShowCVM.equipmentId)
        //定时关机 / 重启
        updateTimingRebootEntryUI(curShowCVM)
        //授权受限时，限制部分功能
        applyAuthorizeRestrictedUI(curShowCVM)
        // Evaluated last because the change entry may have been hidden at 80, 321 or 327. The tip
        // shows only while that entry is visible and the tip has text.
        binding.tvVmChangeTip.visibleOrGone(binding.clVmChange.isVisible && binding.tvVmChangeTip.text.isNotEmpty())
        // Runs after the status switch on purpose: for an unauthorized VM that is shut down
        // (status 2), the shutdown action row replaces the boot button that branch 2/4/5 showed at
        // 129.
        val showShutdownActionRow = curShowCVM.status == 2 && !curShowCVM.isAuthorized
        binding.shutdownActionRow.visibleOrGone(showShutdownActionRow)
        if (showShutdownActionRow) {
            binding.tvDialogHomeCvmActionThird.gone()
        }
    }
}
