/*
 * A bottom popup that confirms moving a device to another zone. It shows the current and target
 * zone names with their stock levels, then on confirm runs a permission preflight and submits a
 * zone-change task. The confirm button is disabled while that coroutine runs and enabled again on
 * each failure path. On success it shows a toast, calls onTaskSuccess and then dismisses itself.
 */
package cn.galtator.cloudphone.home.changezone

import android.content.Context
import android.content.res.ColorStateList
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.permissions.OperationPermissionPreflight
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.AddZoneChangeTaskReq
import cn.galtator.cloudphone.service.vo.CurrZoneResp
import cn.galtator.cloudphone.service.vo.Inventory
import cn.galtator.cloudphone.service.vo.ZoneListResp
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.PopupChangeZoneConfirmBinding
import com.britenia.baseview.NavigationSafeBottomPopupView
import kotlinx.coroutines.launch

/**
 * onTaskSuccess is called only after the server accepts the task, and before the popup dismisses.
 */
class ChangeZoneConfirmPopup(
    context: Context,
    val currZoneResp: CurrZoneResp,
    val targetNode: ZoneListResp.Node,
    val onTaskSuccess: () -> Unit,
) : NavigationSafeBottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_change_zone_confirm

    private lateinit var binding: PopupChangeZoneConfirmBinding

    override fun onCreate() {
        super.onCreate()
        binding = PopupChangeZoneConfirmBinding.bind(popupImplView)
        binding.tvCurrZone2.text = currZoneResp.dcName
        // The numeric inventory level is matched against Inventory entries by a linear search, and
        // the first match wins. If no entry matches, the text and tint keep their layout defaults.
        for (stock in Inventory.entries) {
            if (currZoneResp.inventory == stock.level) {
                binding.tvCurrStock2.text = stock.desc
                binding.ivCurrStock3.imageTintList = ColorStateList.valueOf(ColorUtils.getColor(stock.color))
                break
            }
        }
        binding.tvTargetZone2.text = targetNode.dcName
        // The same lookup is run for the target node, so both rows use one level-to-label mapping.
        for (stock in Inventory.entries) {
            if (targetNode.inventory == stock.level) {
                binding.tvTargetStock2.text = stock.desc
                binding.ivTargetStock3.imageTintList = ColorStateList.valueOf(ColorUtils.getColor(stock.color))
                break
            }
        }
        // Starts clickable on every onCreate, whatever state the button had before.
        binding.tvConfirm.isEnabled = true
        binding.tvConfirm.click {
            // Disabled at once so repeated taps cannot submit a second task while the preflight or
            // request is in flight.
            binding.tvConfirm.isEnabled = false
            // The coroutine is tied to the popup's lifecycle scope, so it is cancelled along with
            // that lifecycle.
            lifecycleScope.launch {
                // If the preflight denies the operation, the button is enabled again and no
                // request is sent.
                if (!OperationPermissionPreflight.check(
                        currZoneResp.equipmentId,
                        DeviceOperationPermission.CHANGE_REGION,
                    )
                ) {
                    binding.tvConfirm.isEnabled = true
                    return@launch
                }
                // The request carries the device id and the target node's dc, along with a fixed
                // false flag.
                val addZoneChangeTaskResp = httpCall2 {
                    addZoneChangeTask(
                        AddZoneChangeTaskReq(
                            currZoneResp.equipmentId,
                            targetNode.dc,
                            false
                        )
                    )
                }
                // A failed response leaves the popup open with the button enabled again.
                if (addZoneChangeTaskResp.isOk) {
                    ToastUtils.showLong(R.string.start_change_zone)
                    // The caller's callback runs while the popup is still showing, and dismissal
                    // follows right after.
                    onTaskSuccess()
                    dismiss()
                } else {
                    binding.tvConfirm.isEnabled = true
                }
            }
        }
    }
}
