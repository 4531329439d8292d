package cn.galtator.cloudphone.home

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.core.visibleOrInvisible
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.galtator.utils.ExpiredTimerUtils

class MonthlyBottomDialog : BaseBottomDialog() {

    private var opInfo: EquipmentOperateInfo? = null
    private lateinit var binding: LayoutDialogMothlySubscriptBinding

    /**
     * 根据设备授权状态应用特殊的UI配置
     *
     * @param cloudVm 云端虚拟机设备对象
     */
    private fun applyAuthorizeRestrictedUI(cloudVm: CloudVM) {
        // The blocks run in list order, so the authorized block's gone() calls come last and hide
        // those buttons even where the permission checks passed.
        val operations: List<() -> Unit> = listOf(
            {
                // 根据设备权限隐藏无权限的操作按钮
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.REBOOT)) {
                    binding.clVmReboot.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.RESET)) {
                    binding.clVmReset.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.REPLACE)) {
                    binding.clVmChange.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)) {
                    binding.clVmZone.gone()
                }
                if (!cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) {
                    binding.clVmUpOrDownConfig.gone()
                    binding.clVideoCustomize.gone()
                }
                // 服务器区域名称状态
                binding.tvServerRoom.isEnabled =
                    cloudVm.canPerformOperation(DeviceOperationPermission.CHANGE_REGION)
            },
            {
                // 根据授权状态配置不同的UI布局
                if (cloudVm.isAuthorized) {
                    // 检查权限可以渲染流视图
                    val canRenderStream = cloudVm.canRenderStream()
                    binding.clVmEnter.visibleOrGone(canRenderStream)
                    // 设备已经授权，隐藏底部核心布局部分
                    binding.llBottomOptions.gone()
                    binding.bottomContainer.gone()
                    // 隐藏特定的操作面板
                    binding.run {
                        renameIcon.gone()
                        tvRenewGrant.gone()
                        renewBtn.gone()
                        clVmReboot.gone() // 隐藏重启按钮
                        clVmUpload.gone() // 隐藏上传按钮
                        clVmChange.gone() // 隐藏更换按钮
                        clVmTimingReboot.gone() // 隐藏定时重启按钮
                        clVmReplace.gone() // 隐藏设备迁移按钮
                        clVmReplaceDevice.gone() // 隐藏更换配置按钮
                        clUpdateImage.gone() // 隐藏镜像更新按钮
                        clVmUpOrDownConfig.gone() // 隐藏配置升级按钮
                        clVmReset.gone() // 隐藏重置按钮
                        clVideoCustomize.gone() // 隐藏定制功能按钮
                        clVmClear.gone() // 隐藏清理按钮
                        clVmHangupDetect.gone() // 隐藏挂机检测按钮
                    }
                    // Only the authorized branch sets server-room visibility; otherwise its
                    // visibility is left as it was and only its enabled state changes.
                    binding.tvServerRoom.visibleOrGone(!cloudVm.dcName.isNullOrBlank())
                }
            }
        )
        // 按顺序执行所有操作
        operations.forEach { it() }
    }

    /**
     * 配置设备配置替换功能的UI显示和点击事件
     *
     * @param device 云端虚拟机设备对象
     */
    private fun setupConfigurationReplacement(device: CloudVM) {
        // 查找更换配置操作信息
        val opInfo2 = opInfo?.operateInfos?.firstOrNull {
            // Takes the first "changeConfig" entry and skips null entries. If there is none,
            // opInfo2 is null, the button hides and the tip stays blank.
            it?.opType == "changeConfig"
        }
        // 检查设备是否具有更换配置权限
        val hasChangeConfigPermission = device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)
        // 闭包1: 设置按钮显示状态
        val setupButtonVisibility: () -> Unit = {
            binding.clVmReplaceDevice.visibleOrGone(hasChangeConfigPermission && opInfo2?.canShow == true)
        }
        // 闭包2: 设置按钮透明度
        val setupButtonAlpha: () -> Unit = {
            binding.ivVmReplaceDevice.alpha = if (opInfo2?.canClick == true) 1f else 0.4f
        }
        // 闭包3: 设置提示文本和可见性
        val setupTipVisibility: () -> Unit = {
            val tipText = if (opInfo2?.canClick == true) opInfo2.opTip else opInfo2?.clickToast
            binding.tvVmReplaceDeviceTip.text = tipText

            val tipView = binding.tvVmReplaceDeviceTip
            val tipTextContent = tipView.text
            tipView.visibleOrInvisible(tipTextContent.isNotBlank())
        }
        // 设置提示文本和可见性
        setupTipVisibility()
        // 设置布局可见性
        setupButtonVisibility()
        // 设置按钮透明度
        setupButtonAlpha()
        // 闭包4: 创建设备更换参数
        val createExtras: () -> Parcelable = {
            ReplaceDeviceActivity.Extras(device.equipmentId.toString())
        }
        // 闭包5: 执行启动Activity的操作
        val startReplaceActivity: () -> Unit = {
            val context = requireContext()
            val extras = createExtras()
            val intent = Intent(context, ReplaceDeviceActivity::class.java).apply {
                putExtra("_extra_", extras)
                // Starting an activity from a non-Activity context needs a new task. Without this
                // flag Android throws at startActivity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
        // 设置点击事件监听器
        binding.clVmReplaceDevice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 第一重检查：设备权限和操作时机
                if (!device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)) {
                    return
                }
                if (!checkOperationTime(device)) {
                    return
                }
                // 第二重检查：操作信息可点击性
                if (opInfo2?.canClick != true) {
                    // The fallback message covers both a missing entry and a null clickToast.
                    val toastMessage = opInfo2?.clickToast ?: "当前设备暂不支持此操作"
                    ToastUtils.showShort(toastMessage)
                    return
                }
                // 第三重操作：上报事件
                Reporter.fire(
                    REvent.ON_CLICK_HOME_ITEM_OP(
                        device.padCode,
                        "changeConfig",
                        device.supplierType,
                        device.equipmentId
                    )
                )

                // 第四重操作：启动Activity
                startReplaceActivity()
                // 第五重操作：关闭Dialog
                dismiss()
            }
        })
    }

    /**
     * 配置设备迁移授权过户功能
     *
     * @param device CloudVM 设备实体，包含设备的签名信息和授权状态
     */
    private fun setupTransferAuthorization(device: CloudVM) {
        // 根据当前时间戳和设备签名到期时间，计算设备签名剩余时间（毫秒）
        val remainingTime: Long? = ExpiredTimerUtils.remainingTimeMillis(device.signExpirationTimeTamp)
        // 检查是否显示迁移按钮
        val showTransfer: Boolean = if (device.isGrantedToMe) {
            // 设备已授权给当前用户，不显示
            false
        } else {
            // 剩余时间未知或不少于24小时（60 * 60 * 24 * 1000 毫秒）
            val oneDayInMillis = (60 * 60 * 24 * 1000).toLong()
            // A null remaining time shows the button. For example, 23 hours (82,800,000 ms) hides
            // it, while exactly 86,400,000 ms still shows it.
            remainingTime == null || remainingTime >= oneDayInMillis
        }

        // 判断设备是否已授权给其他用户或当前用户
        val alreadyAuthorized = device.isGrantedToOther || device.isGrantedToMe
        // 隐藏提示文本
        binding.tvVmReplaceTip.gone()
        // 设置按钮图标透明度
        binding.ivVmReplace.alpha = 1f
        // 设置授权按钮的显示状态
        binding.clVmReplace.visibleOrGone(showTransfer)

        if (!showTransfer) {
            // Clears any listener from an earlier call on the same binding, so a hidden button
            // keeps no stale action.
            binding.clVmReplace.setOnClickListener(null)
            return
        }

        // ================== 按钮点击事件监听 ==================
        // 为设备授权按钮设置点击事件监听器
        binding.clVmReplace.click(action = object : ((View) -> Unit) {
            override fun invoke(it: View) {
                // 已经提交过申请，点击禁止
                if (alreadyAuthorized) {
                    Dialog.Companion.simple(
                        requireContext(),
                        DialogDefaults(title = "提示", msg = "您已经提交迁移申请，请耐心等待")
                    )
                        .show()
                    return
                }
                // 获取设备签名过期时间戳
                val targetTime: Long = device.signExpirationTimeTamp

                // 创建启动 Activity 的 Intent 对象
                Intent(
                    requireContext(),
                    DeviceTransferAuthorizationActivity::class.java
                ).apply {
                    // 将设备签名过期时间戳放入 Intent 的额外数据中
                    putExtra(DeviceTransferAuthorizationActivity.SIGN_EXPIRATION_TIMETAMP, targetTime)
                }.also { transfAUIntent ->
                    requireContext().startActivity(transfAUIntent)
                }
            }
        })
    }
}
