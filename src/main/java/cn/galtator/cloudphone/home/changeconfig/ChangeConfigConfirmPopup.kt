/*
 * Shows a bottom popup that compares a device's current configuration with a target one, fetches a
 * price quote from the server and lets the user confirm the change. onCreate fills the static
 * parts, then fetchThenUpdateUI requests the quote with the sb toggle's state and picks one of
 * three layouts: equal day averages, a positive unpaid price, or neither. Toggling sb fetches
 * again, so the quote always matches the current choice. Confirming runs a permission preflight,
 * then either opens payment when money is owed or submits the task directly and calls
 * onTaskSuccess.
 */
package cn.galtator.cloudphone.home.changeconfig

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.dialog.RedBubbleTipPopup
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.permissions.OperationPermissionPreflight
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentListResp
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentResp
import cn.galtator.cloudphone.service.vo.GetUpOrDownPriceInfoReq
import cn.galtator.cloudphone.service.vo.GetUpOrDownPriceInfoResp
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.androidktx.core.visibleOrInvisible
import com.lxj.xpopup.XPopup
import com.galtator.R
import com.galtator.databinding.PopupChangeConfigConfirmBinding
import com.galtator.utils.GlideUtils
import com.britenia.baseview.NavigationSafeBottomPopupView
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * 确认更配弹窗
 */
class ChangeConfigConfirmPopup(
    val context: ComponentActivity,
    val currConfigResp: GetUpOrDownEquipmentResp,
    val targetConfig: GetUpOrDownEquipmentListResp.Wrap.UpOrDownGoodsConfigVo,
    val onTaskSuccess: () -> Unit,
) : NavigationSafeBottomPopupView(context) {

    /**
     * The base popup inflates this layout into popupImplView, which onCreate binds.
     */
    override fun getImplLayoutId() = R.layout.popup_change_config_confirm

    /**
     * Assigned only in onCreate; fetchThenUpdateUI, doConfirm and jumpToPay all read it, so they
     * must not run before onCreate.
     */
    lateinit var binding: PopupChangeConfigConfirmBinding
    /**
     * Static content (icons, names, tip bubbles) is set once here; everything that depends on the
     * quote is filled later by fetchThenUpdateUI.
     */
    override fun onCreate() {
        super.onCreate()
        binding = PopupChangeConfigConfirmBinding.bind(popupImplView)
        binding.ivFrom.let {
            GlideUtils.load(it, currConfigResp.configIconUrl)
        }
        binding.ivTo.let {
            GlideUtils.load(it, targetConfig.configIconUrl)
        }
        binding.tvFrom.let {
            it.text = currConfigResp.configName
        }
        binding.tvTo.let {
            it.text = targetConfig.configName
        }

        // Each of the four labels opens its own bubble anchored to itself, explaining how that
        // figure is formed; isDestroyOnDismiss means every tap builds a fresh bubble.
        binding.tvRemainingTime.click {
            XPopup.Builder(context).atView(binding.tvRemainingTime)
                .isDestroyOnDismiss(true)
                .asCustom(
                    RedBubbleTipPopup(
                        context,
                        "取设备剩余时长的小时数换算成天",
                    )
                ).show()
        }
        binding.tvUpgradePrice.click {
            XPopup.Builder(context).atView(binding.tvUpgradePrice)
                .isDestroyOnDismiss(true)
                .asCustom(
                    RedBubbleTipPopup(
                        context,
                        "( 升级前设备每天均价 - 升级对象设备每天均价 ) * 剩余时长",
                    )
                ).show()
        }
        binding.tvDowngradePrice.click {
            XPopup.Builder(context).atView(binding.tvDowngradePrice)
                .isDestroyOnDismiss(true)
                .asCustom(
                    RedBubbleTipPopup(
                        context,
                        "取设备剩余金额 / ( 设备成本 + 存储成本 )，保留数据降级时可能产生存储成本，具体以本次报价为准",
                    )
                ).show()
        }
        binding.tvKeepData.click {
            XPopup.Builder(context).atView(binding.tvKeepData)
                .isDestroyOnDismiss(true)
                .asCustom(
                    RedBubbleTipPopup(
                        context,
                        "仅符合保留条件的设备和目标配置可选择保留数据，能否执行以更配校验结果为准；保留数据降级时可能产生存储成本，以本次报价为准",
                    )
                ).show()
        }
        // The first quote uses sb's initial checked state.
        fetchThenUpdateUI()
    }

    /**
     * Called again on every sb toggle, so each call rebuilds the visible state from the newest
     * response.
     */
    private fun fetchThenUpdateUI() {
        // Runs in the popup's own lifecycle scope, so the request is cancelled when that lifecycle
        // ends.
        lifecycleScope.launch {
            val resp = httpCall2 {
                getUpOrDownPriceInfo(GetUpOrDownPriceInfoReq(
                    currConfigResp.equipmentId,
                    targetConfig.configId,
                    binding.sb.isChecked,
                ))
            }
            // A failed or empty response leaves the popup as onCreate set it, with no confirm
            // handler bound.
            if (resp.isOk && resp.data != null) {
                // A server message does not stop the layout from being filled; it is shown as a
                // toast here and blocks the confirm button further down.
                if(resp.data.errMsg.isNullOrBlank().not()){
                    ToastUtils.showLong(resp.data.errMsg)
                }
                val info = resp.data!!
                // The three figures are shown the same way in every branch; only the section below
                // them changes.
                binding.tvDay.text = StringUtils.getString(R.string.format_day,info.oldEquipmentTime?.toString())
                binding.tvNewDevicePrice1.text = StringUtils.getString(R.string.per_day,info.oldEquipmentDayAvgPrice?.toString())
                binding.tvNewDevicePrice2.text = StringUtils.getString(R.string.per_day,info.newEquipmentDayAvgPrice?.toString())

                // 双方服务商类型均为 1 且目标不是视频配置
                val isCloudToCloud = currConfigResp.serviceProviderType == 1
                        && targetConfig.serviceProviderType == 1
                        && targetConfig.videoConfig != 1
                // 是否展示保留
                val isShowStorage = info.globalHoldDataSwitch==true
                        && isCloudToCloud
                // The keep-data option appears only if the server's global switch is true and both
                // sides qualify, for example providers 1 and 1 with a non-video target.
                binding.tvKeepData.visibleOrGone(isShowStorage)
                binding.sb.visibleOrGone(isShowStorage)
                // The listener is set after each response, so changing sb sends a new quote
                // request carrying the new flag.
                binding.sb.setOnCheckedChangeListener { buttonView, isChecked ->
                    fetchThenUpdateUI()
                }
                // Equal day averages, including both being null, choose the plain change layout
                // before the unpaid price is looked at.
                if (info.oldEquipmentDayAvgPrice == info.newEquipmentDayAvgPrice) {
                    // 更配
                    binding.ivBetween.setImageResource(R.mipmap.chang_config)
                    binding.tvDowngradePrice.visible()
                    binding.tvUpgradeInfo.text = "更配信息"
                    binding.tvConfirm.text = "确认更配"
                    // newEquipmentTime is passed as it is, while the day fields above are
                    // converted with toString first.
                    binding.tvUpgradePrice2.text = StringUtils.getString(R.string.format_day,
                        info.newEquipmentTime)
                    // The divisor includes storage cost only when sb is checked and a storage
                    // price exists, e.g. money 30, day price 3, storage 1 gives "30 / (3 + 1)".
                    binding.tvUpgradeDetails.text = if (binding.sb.isChecked) {
                        if (info.equipmentStoragePrice != null) {
                            "${info.oldEquipmentMoney} / (${info.newEquipmentDayAvgPrice} + ${info.equipmentStoragePrice})"
                        } else {
                            "${info.oldEquipmentMoney} / ${info.newEquipmentDayAvgPrice}"
                        }
                    } else {
                        "${info.oldEquipmentMoney} / ${info.newEquipmentDayAvgPrice}"
                    }
                    // Invisible rather than gone, so the row keeps its space when sb is off.
                    binding.tvRule.visibleOrInvisible(binding.sb.isChecked)
                    binding.tvRule.click {
                        XPopup.Builder(context).asCustom(DowngradeInfoPopup(context,info)).show()
                    }
                } else {
                    // A null unPaidPrice counts as 0.0, so a missing amount falls through to the
                    // downgrade layout.
                    if((info.unPaidPrice ?: 0.0) > 0.0){
                        // 升配
                        binding.ivBetween.setImageResource(R.mipmap.change_config_up)
                        binding.tvUpgradePrice.visible()
                        binding.tvConfirm.text = "确认升级"
                        // Only this branch shows a money amount; the other two show a number of
                        // days.
                        binding.tvUpgradePrice2.text = StringUtils.getString(R.string.format_rmb,info.unPaidPrice?.toString())
                        // Text only, e.g. new 5, old 3, 10 days gives "(5 - 3)*10"; the amount
                        // itself is the server's unPaidPrice.
                        binding.tvUpgradeDetails.text = "(${info.newEquipmentDayAvgPrice} - ${info.oldEquipmentDayAvgPrice})*${info.oldEquipmentTime}"
                    } else {
                        // 降配
                        binding.ivBetween.setImageResource(R.mipmap.change_config_down)
                        binding.tvDowngradePrice.visible()
                        binding.tvUpgradeInfo.text = "降级信息"
                        binding.tvConfirm.text = "确认降级"
                        binding.tvUpgradePrice2.text = StringUtils.getString(R.string.format_day,
                            info.newEquipmentTime)
                        // Same divisor rule as the change branch above.
                        binding.tvUpgradeDetails.text = if (binding.sb.isChecked) {
                            if (info.equipmentStoragePrice != null) {
                                "${info.oldEquipmentMoney} / (${info.newEquipmentDayAvgPrice} + ${info.equipmentStoragePrice})"
                            } else {
                                "${info.oldEquipmentMoney} / ${info.newEquipmentDayAvgPrice}"
                            }
                        } else {
                            "${info.oldEquipmentMoney} / ${info.newEquipmentDayAvgPrice}"
                        }
                        binding.tvRule.visibleOrInvisible(binding.sb.isChecked)
                        binding.tvRule.click {
                            XPopup.Builder(context).asCustom(DowngradeInfoPopup(context,info)).show()
                        }
                    }
                }
                // The handler holds this response's info, so a later fetch rebinds it with newer
                // data.
                binding.tvConfirm.click {
                    // While the quote carries an error message, confirming only repeats that
                    // message.
                    if(resp.data.errMsg.isNullOrBlank().not()){
                        ToastUtils.showLong(resp.data.errMsg)
                    } else {
                        // The confirmation text depends on the keep-data flags and the storage
                        // price from this quote.
                        DialogPacks.showConfirm(
                            context,
                            content = ChangeConfigDataNotice.confirmationText(
                                supportsHoldData = isCloudToCloud,
                                canChooseHoldData = isShowStorage,
                                holdDataFlag = binding.sb.isChecked,
                                storagePrice = info.equipmentStoragePrice,
                            )
                        ) { confirmPopup ->
                            confirmPopup.binding.dialogConfirm.click {
                                // doConfirm runs in this popup's scope, not the dialog's, so
                                // dismissing the dialog right after does not cancel it.
                                doConfirm(info)
                                confirmPopup.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses between payment and direct submission with the same unpaidPrice > 0 test as the
     * layout.
     */
    private fun doConfirm(priceInfo: GetUpOrDownPriceInfoResp) {
        lifecycleScope.launch {
            // A non-numeric equipmentId becomes null before it reaches the preflight.
            val pass = OperationPermissionPreflight.check(
                equipmentId = currConfigResp.equipmentId?.toIntOrNull(),
                permission = DeviceOperationPermission.CHANGE_CONFIG
            )
            // A failed preflight ends the flow with no request sent.
            if (!pass) return@launch
            // A null price counts as zero here too, so it goes to direct submission.
            if ((priceInfo.unPaidPrice ?: 0.0) > 0.0) {
                jumpToPay(priceInfo)
            } else {
                // Sends the same request shape as the quote, with sb's state at the moment of
                // confirming.
                val resp = httpCall2 {
                    addUpOrDownTask(GetUpOrDownPriceInfoReq(
                        currConfigResp.equipmentId,
                        targetConfig.configId,
                        binding.sb.isChecked,
                    ))
                }
                // onTaskSuccess is called only when the task request succeeds.
                if (resp.isOk) {
                    ToastUtils.showLong("申请成功，请稍后刷新查看")
                    onTaskSuccess()
                }
            }
        }
    }

    /**
     * Does nothing unless the host is a ChangeConfigActivity whose payLauncher is set. The amount
     * goes through toString into BigDecimal, so 12.5 stays 12.5 and does not carry the double's
     * binary expansion.
     */
    private fun jumpToPay(priceInfo: GetUpOrDownPriceInfoResp) {
        (context as? ChangeConfigActivity)?.payLauncher?.launch(
            ChangeConfigPayActivity.ChangeConfigExtra(
                currConfigResp.equipmentId,
                targetConfig.configId.toString(),
                binding.sb.isChecked,
                priceInfo.unPaidPrice?.let { BigDecimal(it.toString()) },
            )
        )
    }
}
