package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.vo.OpType
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.isVisible
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.LayoutDialogMothlySubscriptBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.GlideUtils
import com.britenia.ability.utils.ResUtil

/**
 * Bottom sheet for one cloud phone; it shows details and decides which actions are visible from
 * status, authorization and pod type.
 */
class MonthlyBottomDialog : BaseBottomDialog() {
    private lateinit var mCurShowCVM: CloudVM
    private var replacementLoader: ReplacementLoadController<ReplacementRequestKey, ReplacementInfo>? = null
    private lateinit var binding: LayoutDialogMothlySubscriptBinding

    companion object

    // 用云手机的详情、按钮和显隐状态刷新弹窗
    private fun updateCVMDetailUI(cvm: CloudVM) {
        // 编辑授权权限
        binding.editGrantPermissions.click {
        }

        // Show bottom panel
        binding.llBottomOptions.visible()

        // Android 版本图标
        GlideUtils.load(binding.androidLogo, cvm.androidVersionAvatar)

        // VM 截图
        GlideUtils.load(binding.ivDialogHomeCvmPreview, cvm.screenshotLink)


        // 核心区域信息（dcName）
        binding.clVmZone.visibleOrGone(!cvm.dcName.isNullOrBlank())

        // 设置时间信息
        renderTime(cvm)

        // 进入云手机按钮
        binding.clVmEnter.visibleOrGone(cvm.canRenderStream())

        // For authorized phones the reboot and change buttons are not set here, so they keep the
        // visibility they had before this call.
        if (!cvm.isAuthorized) {
            // 重启按钮
            binding.clVmReboot.visibleOrGone(cvm.canRenderStream())
            // 刷机按钮：仅 status == 1 且非 KyyPod 时可见
            binding.clVmChange.visibleOrGone(cvm.status == 1 && !cvm.isKyyPod)
        }

        // 传输权限
        setupTransferAuthorization(cvm)

        // 配置变更 UI
        setupConfigurationReplacement(cvm)

        // 初始化动态按钮
        val opText = OpType.upOrDownConfig(cvm.equipmentId.toString())
        setDynamicBtn(
            opText,
            binding.tvVmUpOrDownConfigTip, // 提示文本
            binding.clVmUpOrDownConfig, // 按钮本体
            binding.ivVmUpOrDownConfig, // 按钮图标
            reBackendConfigJumpUrl = null
        )

        // 点击自定义
        val url = "https://api.service.example/pages/Device/videoChangeOpType?equipmentId=${mCurShowCVM.equipmentId}"
        val opText2 = OpType.videoChangeOpType
        setDynamicBtn(
            opText2,
            binding.tvVideoCustomizeTip, // 提示文本
            binding.clVideoCustomize, // 按钮本体
            binding.ivVideoCustomize,// 按钮图标
            reBackendConfigJumpUrl = url
        )


        // 机房信息
        setDcUI(cvm)
        // 镜像更新
        setImageUpdateBtn(cvm)
        // 取消授权
        binding.tvCancelGrant.visibleOrGone(cvm.isGrantedToOther || cvm.isGrantedToMe)
        // 续期授权
        binding.tvRenewGrant.visibleOrGone(cvm.isGrantedToOther)
        // 隐藏重启提示
        binding.tvRebootTip.gone()

        // 续期授权点击事件
        binding.tvRenewGrant.click {
        }

        // 取消授权点击事件
        binding.tvCancelGrant.click {
        }

        // VM 编号
        binding.tvDialogHomeCvmCode.setText(ResUtil.getString(R.string.commons_id_prefix, mCurShowCVM.subCode))

        // 机房
        if (!mCurShowCVM.dcName.isNullOrBlank()) {
            binding.tvServerRoom.setText(mCurShowCVM.dcName)
            binding.tvServerRoom.visible()
        }

        // 换机信息通过 loader 加载
        run {
            // return@run leaves only this block, so the rest of the refresh still runs when key or
            // loader is null.
            val key = currentReplacementKey()
            val loader = replacementLoader
            if (key == null || loader == null) {
                // 无 key 或 loader 时显示 retry 提示
                binding.tvVmChangeTip.setText(R.string.replacement_info_retry)
                binding.tvVmChangeTip.visible()
                return@run
            }
            loader.bind(key)
        }

        // 文件上传信息
        binding.clVmUpload.visibleOrGone(!cvm.isKyyPod)

        // 被授权用户
        if (cvm.isGrantedToMe) {
            // This block runs after the general settings above, so for a phone granted to me it
            // overrides clVmChange and clVmUpload; moving it earlier would let those lines undo
            // it.
            binding.renewBtn.visibleOrGone(cvm.canRenderStream())
            // 被授权方刷机按钮同样受 status 与 KyyPod 约束
            binding.clVmChange.visibleOrGone(cvm.canRenderStream() && cvm.status == 1 && !cvm.isKyyPod)
            // 授权中
            binding.tvDialogHomeCvmStatusValue.setText(getString(R.string.granting))
            // 上传按钮
            binding.clVmUpload.visibleOrGone(cvm.canRenderStream())
        }

        // 仅 KyyPod 且可渲染时显示清理按钮
        binding.clVmClear.visibleOrGone(cvm.isKyyPod && cvm.canRenderStream())

        // 授权按钮状态初始化
        if (mCurShowCVM.status == 1 || mCurShowCVM.status == 3) {
            // 状态码不可操作时隐藏底部按钮
            if (mCurShowCVM.cvmStatus > 107 && mCurShowCVM.statusConfig?.canOp() == false) {
                // Status 114 is exempt, so with cvmStatus 114 and canOp() false the panel stays
                // visible.
                if (mCurShowCVM.cvmStatus != 114) { // 114 为正常状态，不隐藏BottomOptions按钮
                    binding.llBottomOptions.gone()
                }
            }
            // Only 114 uses the fixed normal-state text; other codes show statusConfig
            // copywriting, which may be null.
            if (mCurShowCVM.cvmStatus == 114) {
                binding.tvDialogHomeCvmStatusValue.setText(getString(R.string.normal_state))
            } else {
                binding.tvDialogHomeCvmStatusValue.setText(mCurShowCVM.statusConfig?.copywriting)
            }

            when (mCurShowCVM.cvmStatus) {
                // Only codes 100–103, 106 and 107 set the bottom button state from the remaining
                // authorization time; other codes leave it unchanged.
                100,
                101 -> {
                    setBottomButtonEnable(ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTamp))
                }

                102,
                103,
                106,
                107 -> {
                    setBottomButtonEnable(ExpiredTimerUtils.remainingTimeMillis(mCurShowCVM.authorizedExpirationTimeTamp))
                }
            }
        }

        // 挂机检测
        updateHangupDetectEntryUI()
        fetchHangupDetectStatus(mCurShowCVM.equipmentId)
        // 定时重启入口
        updateTimingRebootEntryUI(cvm)

        // Keep this before the final tip check, which reads clVmChange's visibility only after
        // every step above has set it.
        applyAuthorizeRestrictedUI(cvm)

        // Show replacement tip only when the change button is visible and the tip has text
        binding.tvVmChangeTip.visibleOrGone(binding.clVmChange.isVisible && binding.tvVmChangeTip.text.isNotEmpty())
    }

}
