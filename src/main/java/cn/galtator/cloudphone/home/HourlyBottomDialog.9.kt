/*
 * Builds the bottom-sheet detail panel for one cloud device: fixed buttons (copy id, restart,
 * reset, shut down, change Android, parameters, more) are wired once in initView, and the
 * operation buttons are rebuilt by setOperate. setOperate runs on every setData call and again
 * whenever an OperateEvent delivers fresh operation info. Most button visibility, tip text and
 * dimming come from the matching entry in opInfo.operateInfos, looked up by its opType string.
 * Clicks re-check permissions, then either dismiss and call a view-model operation, or start
 * another activity and dismiss.
 */
package cn.galtator.cloudphone.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.home.repalcedevice.ReplaceDeviceActivity
import cn.galtator.cloudphone.home.rom.ImageUpdateActivity
import cn.galtator.cloudphone.home.rom.ImageVersionProvider
import cn.galtator.cloudphone.home.rom.ImageVersionRouting
import cn.galtator.cloudphone.home.rom.UpdateInExtra
import cn.galtator.cloudphone.mine.granttransfer.GrantTransferActivity
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.OpType
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.core.visibleOrInvisible
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.DialogHomeCvmDetailBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.gone
import java.lang.reflect.Type
import kotlinx.coroutines.launch

/**
 * Bottom dialog for a device; the device shown is held in curShowCVM, which setData replaces.
 */
class HourlyBottomDialog : BaseBottomDialog() {

    private lateinit var binding: DialogHomeCvmDetailBinding

    /**
     * Latest operation info from an OperateEvent; while it is null, every lookup in it yields
     * null, so the dynamic buttons stay gone.
     */
    private var opInfo: EquipmentOperateInfo? = null
    private var imageResp: ImageVersionListResp? = null

    override val isHanging: Boolean
        get() = true

    override fun layoutRes(): Int = R.layout.dialog_home_cvm_detail

    /**
     * Builds the binding first, because initView and initLiveData both read it.
     */
    override fun bindView(view: View) {
        binding = DialogHomeCvmDetailBinding.bind(view)
        initView()
        initLiveData()
    }

    private fun initView() = with(binding) {
        checkPrivacyStatementOnce()
        binding.ivGroup.gone(AppInfoManager.isFactoryX())
        binding.tvAdjustParameters.gone(AppInfoManager.isFactoryX())
        binding.clChangeAndroidBtn.gone(AppInfoManager.isFactoryX())

        setDataSkin(curShowCVM)
        // 云机详情更新
        CoroutineEventBus.browser
            .on<HomeCvmDetailUpdate>(this@HourlyBottomDialog)
            .sinkLaunchIn {
                setData(it.cvm)
            }
        CoroutineEventBus.browser
            .on<AboutThemeChangedEvent>(this@HourlyBottomDialog)
            .sinkLaunchIn {
                viewModel.getMineInfo()
            }

        // Copies the display id rather than the raw equipmentId.
        ivCopy.click("copy_device_id") {
            copyText(curShowCVM.getCvmDisplayId())
        }

        // Restart and shut down dismiss the sheet before starting the operation; reset keeps it
        // open so its confirmation dialog can show.
        ivRestartDevice.click {
            checkPermissionAndShowDialog(curShowCVM) {
                dismiss()
                restartVm(curShowCVM)
                scene = EquipmentOperateInfo.DynamicButtonScene.RESTART.scene
            }
        }

        ivResetDevice.click {
            checkPermissionAndShowDialog(curShowCVM) {
                showResetVMDialog(curShowCVM, opInfo)
                scene = EquipmentOperateInfo.DynamicButtonScene.RESET.scene
            }
        }

        ivShutDown.click {
            checkPermissionAndShowDialog(curShowCVM) {
                dismiss()
                doBoot(curShowCVM)
                scene = EquipmentOperateInfo.DynamicButtonScene.SHUTDOWN.scene
            }
        }

        clChangeAndroidBtn.click {
            checkPermissionAndShowDialog(curShowCVM) {
                // 文案提示
                if (opInfo?.operateInfos?.isNullOrEmpty() == false) {
                    ToastUtils.showLong(opInfo?.operateInfos?.firstOrNull()?.clickToast)
                } else {
                    ToastUtils.showShort(
                        R.string.current_option_is_not_supported
                    )
                }
            }
        }


        /**
         * 调参：规则为ImageVersionDevice，不等于ImageVersionDevice就隐藏
         */
        tvAdjustParameters.click {
            // The button is hidden on the first tap made on a device that isn't an
            // ImageVersionDevice.
            if (curShowCVM.isImageVersionDevice) {
                openGptProDialog(context, curShowCVM)
            } else {
                tvAdjustParameters.gone()
            }
        }


        ivMore.click {
            dismiss()
            PopMenuMore.show(ivMore, curShowCVM)
        }

        ivGroup.click { }
        binding.clUpdateImage.click { }
    }

    /**
     * The FactoryX check picks between two background drawables and decides whether the parameters
     * button shows.
     */
    private fun setDataSkin(curShowCVM: CloudVM) {
        // 调参仅限FactoryX
        binding.tvAdjustParameters.gone(!AppInfoManager.isFactoryX())
        binding.llListSkin.setBackgroundResource(if (AppInfoManager.isFactoryX()) R.drawable.shape_corners_16_ff121212_top_indigo else R.drawable.shape_corners_16_ffffffff_top)
    }

    /**
     * A null device is ignored. curShowCVM is assigned only after setOperate, but the click
     * handlers read it later, when the new device is already stored.
     */
    override fun setData(cvm: CloudVM?) {
        cvm ?: return
        setOperate(cvm)
        viewModel.imageList()

        // 判断 ToB 开关是否关闭，关闭就隐藏所有更换安卓版本
        if (!BvAppConfigManager.isCanChangeAndroid()) {
            binding.clChangeAndroidBtn.gone()
        } else {
            binding.clChangeAndroidBtn.onlyVisible()
        }
        curShowCVM = cvm
    }

    /**
     * Rebuilds every operation button from opInfo. It can run repeatedly, so each helper resets
     * visibility, text and listeners instead of adding to them.
     */
    private fun setOperate(cvm: CloudVM) {
        setupBuySameSpecBtn(cvm)

        setupTransferAuthorization(cvm)

        setDynamicBtn(OpType.tag_btn_reset, binding.tvResetDeviceTip, binding.clResetDevice, binding.ivResetDevice, tagImageVersionFav)
        setDynamicBtn(OpType.tag_btn_reboot, binding.tvRestartDeviceTip, binding.clRestartDevice, binding.ivRestartDevice, tagImageVersionRestart)
        setDynamicBtn(OpType.tag_btn_power_off, binding.tvShutDownTip, binding.clShutDown, binding.ivShutDown)

        setupConfigurationReplacement(cvm)

        setImageUpdateBtn(cvm)
    }

    /**
     * 换个配置
     */
    private fun setupConfigurationReplacement(device: CloudVM) {
        // Finds the entry whose opType is "changeConfig"; with none, info is null, the tip is
        // blank and the row is gone.
        val info = opInfo?.operateInfos?.firstOrNull {
            it?.opType == "changeConfig"
        }
        val canPerformOperation = device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG)

        binding.tvVmReplaceDeviceTip.text = if (info?.canClick == true) info.opTip else info?.clickToast
        binding.tvVmReplaceDeviceTip.visibleOrInvisible(binding.tvVmReplaceDeviceTip.text.isNotBlank())
        // The row needs both the CHANGE_CONFIG permission and canShow; a visible but unclickable
        // row is dimmed to 0.4.
        binding.clVmReplaceDevice.visibleOrGone(canPerformOperation && (info?.canShow == true))
        binding.ivVmReplaceDevice.alpha = if (info?.canClick == true) 1f else 0.4f

        binding.clVmReplaceDevice.setOnClickListener {
            // Permission is checked again at click time, together with checkOperationTime, so a
            // row that stays visible still won't act if either check fails.
            if (device.canPerformOperation(DeviceOperationPermission.CHANGE_CONFIG) && checkOperationTime(device)) {
                if (info?.canClick == true) {
                    Reporter.fire(
                        REvent.ON_CLICK_HOME_ITEM_OP(
                            device.padCode,
                            "changeConfig",
                            device.supplierType,
                            device.equipmentId
                        )
                    )
                    val context = requireContext()
                    val intent = Intent(context, ReplaceDeviceActivity::class.java)
                    intent.putExtra("_extra_", ReplaceDeviceActivity.Extras(device.equipmentId.toString()))
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    dismiss()
                } else {
                    ToastUtils.showShort(info?.clickToast ?: "当前设备暂不支持此操作")
                }
            }
        }
    }

    // 授权&转赠
    private fun setupTransferAuthorization(curShowCVM: CloudVM) {
        // A null remaining time counts as no limit. 86_400_000 ms is 24 h, so 23 h left hides the
        // transfer row, while exactly 24 h shows it.
        val remaining = ExpiredTimerUtils.remainingTimeMillis(curShowCVM.signExpirationTimeTamp)
        val enableTransfer = !curShowCVM.isGrantedToMe && (remaining == null || remaining >= 86_400_000L) // 剩余不足一天时不可转赠
        val enableAuthorize = curShowCVM.isGrantedToOther || curShowCVM.isGrantedToMe   // 已被授权/转赠：不可在授权
        binding.tvVmReplaceTip.gone()
        binding.ivVmReplace.alpha = 1f
        binding.clVmReplace.visibleOrGone(enableTransfer)
        // Because enableTransfer already excludes isGrantedToMe, the toast branch is reached only
        // for devices granted to others. The else branch clears any listener left from an earlier
        // setOperate call.
        if (enableTransfer) binding.clVmReplace.click {
            if (enableAuthorize) {
                ToastUtils.showShort(R.string.granted_disable_authorize_or_transfer)
            }else {
                GrantTransferActivity.startSelf(requireContext(), curShowCVM)
                dismiss()
            }
        } else binding.clVmReplace.setOnClickListener(null)
    }

    /**
     * Builds a one-device request. backUpFileId is set only for a positive fileId, so 0 or
     * negative leaves it unset.
     */
    private fun doBoot(curShowCVM: CloudVM) {
        val bootRequest = BootRequest()
        bootRequest.equipmentIdList = arrayListOf(curShowCVM.equipmentId)
        if (curShowCVM.fileId > 0) {
            bootRequest.backUpFileId = curShowCVM.fileId.toString()
        }
        // 先更新本地状态
        viewModel.updateVmStatus(
            curShowCVM.equipmentId,
            99
        )
        viewModel.batchBoot(bootRequest)
    }

    private fun setImageUpdateBtn(curShowCVM: CloudVM) {
        // Support means a ByteDance pod or a device whose supplier routes to the PAAS3 provider.
        val isSupport =
            curShowCVM.isByteDancePod ||
                    ImageVersionRouting.providerFor(curShowCVM.supplierType) == ImageVersionProvider.PAAS3
        // The row also needs canUpgradeImage, so a supported device that can't upgrade has the row
        // gone.
        binding.clUpdateImage.visibleOrGone(isSupport && ImageVersionRouting.canUpgradeImage(curShowCVM))
        if (isSupport) {
            lifecycleScope.launch {
                // The version query runs only for supported devices. imageResp takes the data even
                // when the call fails, but the new-version tip changes only on success.
                val result = httpCall2<ImageVersionListResp>(false) { imageVersionResp(curShowCVM) }
                imageResp = result.data
                if (result.isOk) {
                    binding.tvUpdateImageTip.visibleOrInvisible(result.data?.hasNewVersion == true)
                }
            }
        }
        // This listener replaces the empty one set in initView. Its guards run in order: the
        // upgrade check returns silently, then the support check shows a toast.
        binding.clUpdateImage.click {
            if (!ImageVersionRouting.canUpgradeImage(curShowCVM)) {
                return@click
            }
            if (!isSupport) {
                ToastUtils.showShort("当前设备暂不支持此操作")
                return@click
            }
            context?.let { ctx ->
                val intent = Intent(ctx, ImageUpdateActivity::class.java)
                intent.putExtra("_extra_", UpdateInExtra(curShowCVM))
                if (ctx !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intent)
            }
            dismiss()
        }
    }

    /**
     * Example: for tag_btn_reboot with canShow = true and canClick = false, the row shows, its tip
     * is clickToast and the icon is 0.8 alpha. With no matching entry, the tip is blank
     * (invisible) and the row is gone.
     */
    private fun setDynamicBtn(opType: OpType, tvTip: TextView, cl: ConstraintLayout, iv: ImageView, url: String? = null) {
        val info = opInfo?.operateInfos?.firstOrNull {
            it?.opType == opType.name
        }
        val tip = if (info?.canClick == true) info.opTip else info?.clickToast
        tvTip.text = tip
        tvTip.visibleOrInvisible(tvTip.text.isNotBlank())
        cl.visibleOrGone(info?.canShow == true)
        iv.alpha = if (info?.canClick == true) 1f else 0.8f

        // The entry found here is captured at build time; a later OperateEvent rebuilds the
        // listener with the new entry.
        cl.click {
            setDynamicBtnClick(opType, this, info, url, it)
        }
    }

    private fun initLiveData() {
        /**
         * 操作返回
         */
        CoroutineEventBus.browser
            .on<OperateEvent>(this)
            .sinkLaunchIn(lifecycleScope) {
                // Stores the new info before rebuilding, because setOperate reads opInfo.
                opInfo = it.op
                setOperate(curShowCVM)
            }
        CoroutineEventBus.browser
            .on<Boolean?>(EventBusConstant.OPERATE__QUERY_FAVORITE)
            .sinkLaunchIn(lifecycleScope) {
                // Re-requests operation info for the current device with a progress indicator and
                // no toast.
                viewModel.getOperate(curShowCVM, showProgress = true, showToast = false)
            }
    }

    /**
     * 点击回调动态按钮
     */
    private fun setDynamicBtnClick(
        opType: OpType,
        dialog: BaseBottomDialog,
        info: EquipmentOperateInfo.OperateInfo?,
        image: String?,
        view: View,
    ) {
        // Only an explicit false blocks the click; a null entry or null canClick goes on to the
        // operation.
        if (info?.canClick == false) {
            ToastUtils.showShort(info.clickToast)
            return
        }
        // Reset goes through its confirmation dialog and keeps the sheet open; every other op
        // dismisses first.
        if (view.id == R.id.cl_reset_device) {
            showResetVMDialog(curShowCVM, opInfo)
        } else {
            if (view.id == R.id.cl_shut_down) {
                binding.ivShutDown.alpha = 0.4f
            }
            dialog.dismiss()

            var inType: Int? = null

            val imageVersionFavInfo = opInfo?.operateInfos?.firstOrNull {
                it?.opType == OpType.tag_btn_fav_refresh.name
            }
            // A reboot becomes a partial fav refresh (inType 1) only when the fav-refresh entry
            // has canShow = true and its disableReason JSON carries pathKey "PART_FAV_REFRESH".
            if (opType == OpType.tag_btn_reboot && imageVersionFavInfo != null && imageVersionFavInfo.opType == OpType.tag_btn_fav_refresh.name) {
                val disableReasonEntity: DisableReasonEntity = parseJson2Obj(imageVersionFavInfo.disableReason).let {
                    val type: Type? = TypeToken.get(DisableReasonEntity::class.java).type
                    Gson().fromJson(it, type)
                }
                if (imageVersionFavInfo.canShow == true && disableReasonEntity.pathKey == "PART_FAV_REFRESH") {
                    inType = 1
                }
            }
            // The fav-refresh op itself always uses inType 1.
            if (opType == OpType.tag_btn_fav_refresh) {
                inType = 1
            }
            // This check runs last. If image is empty or any of its four version fields is empty,
            // inType is forced to 0, overriding a 1 set above.
            if (image.isNullOrEmpty()
                || image.imageInfo?.versionId.isNullOrEmpty()
                || image.imageInfo?.softVersion.isNullOrEmpty()
                || image.imageInfo?.softVersionHost.isNullOrEmpty()
                || image.imageInfo?.fileVersion.isNullOrEmpty()
            ) {
                inType = 0
            }
            // The four version values pass through as they are, so they may be null when inType is
            // 0.
            operateImageVersion(
                curShowCVM.equipmentId, opType.name,
                inImageVersionId = image?.imageInfo?.versionId,
                inSoftVersion = image?.imageInfo?.softVersion,
                inSoftVersionHost = image?.imageInfo?.softVersionHost,
                inFileVersion = image?.imageInfo?.fileVersion,
                inType = inType,
            )
        }
    }

    companion object
}
