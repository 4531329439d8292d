/*
 * A centered popup that lays out the cost breakdown of a device downgrade, filling every value
 * once in onCreate from the single GetUpOrDownPriceInfoResp passed in. Three title labels each
 * open a red bubble tip anchored at that label. The view binding has to be taken from
 * popupImplView before any view is touched, so it is assigned first in onCreate.
 */
package cn.galtator.cloudphone.home.changeconfig

import android.content.Context
import cn.galtator.cloudphone.dialog.RedBubbleTipPopup
import cn.galtator.cloudphone.service.vo.GetUpOrDownPriceInfoResp
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.click
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.galtator.R
import com.galtator.databinding.PopupDowngradeInfoBinding

class DowngradeInfoPopup(
    context: Context,
    val priceInfoResp: GetUpOrDownPriceInfoResp,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_downgrade_info

    /**
     * Assigned only in onCreate, so reading it before the popup is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PopupDowngradeInfoBinding

    override fun onCreate() {
        super.onCreate()
        binding = PopupDowngradeInfoBinding.bind(popupImplView)
        // Each tap builds a fresh tip popup anchored at the tapped label, and
        // isDestroyOnDismiss(true) releases it on close.
        binding.tvOriginalDeviceBalanceTitle.click {
            XPopup.Builder(context).atView(binding.tvOriginalDeviceBalanceTitle).isDestroyOnDismiss(true).asCustom(
                RedBubbleTipPopup(
                    context,
                    "设备剩余时长 * 每天均价"
                )
            ).show()
        }
        binding.tvNewDeviceCostTitle.click {
            XPopup.Builder(context).atView(binding.tvNewDeviceCostTitle).isDestroyOnDismiss(true).asCustom(
                RedBubbleTipPopup(
                    context,
                    "当前配置的标准存储大小，非实际降级后的存储大小，选择保留数据降级后存储大小不变"
                )
            ).show()
        }
        binding.tvNewDeviceDurationTitle.click {
            XPopup.Builder(context).atView(binding.tvNewDeviceDurationTitle).isDestroyOnDismiss(true).asCustom(
                RedBubbleTipPopup(
                    context,
                    "取设备剩余金额 / ( 设备成本 + 存储成本 )，保留数据降级时可能产生存储成本，具体以本次报价为准"
                )
            ).show()
        }
        // The amount is passed as the format argument of a string resource, so the currency layout
        // comes from the resource.
        binding.tvOriginalDeviceBalanceAmount.text =
            StringUtils.getString(R.string.format_rmb, priceInfoResp.oldEquipmentMoney)
        // The "G" suffix is appended to the raw number, so a size of 64 shows as "64G".
        binding.tvStorageSizeAmount.text = "${priceInfoResp.oldEquipmentDataSize}G"
        binding.tvNewDeviceCostAmount.text = "${priceInfoResp.newEquipmentDataSize}G"
        binding.tvNewConfigPrice2.text = StringUtils.getString(R.string.per_day, priceInfoResp.newEquipmentDayAvgPrice?.toString())
        binding.tvNewDeviceDurationAmount.text =
            StringUtils.getString(R.string.format_day, priceInfoResp.newEquipmentTime)
        // The formula is only shown as text and never evaluated here; with oldEquipmentMoney 30,
        // newEquipmentDayAvgPrice 2 and equipmentStoragePrice 1 it reads "30 / (2 + 1)".
        binding.tvCalculationResult.text = "${priceInfoResp.oldEquipmentMoney} / (${priceInfoResp.newEquipmentDayAvgPrice} + ${priceInfoResp.equipmentStoragePrice})"
    }
}
