/*
 * Sends a rename request and reports the outcome through the callback as a success flag, a name
 * length limit and a message. On success, the new name is written to the CloudVM and to the
 * matching pad of the selected group, the UI is notified and a toast is shown.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.EquipmentNameLimitResponse
import cn.galtator.cloudphone.service.vo.UpdatePadNameRequest
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.utils.ResUtil
import java.util.concurrent.CancellationException

internal suspend fun applyPadNameUpdate(
    model: HomeViewModel,
    cloudVM: CloudVM,
    request: UpdatePadNameRequest,
    completed: (Boolean, Int?, String?) -> Unit,
) {
    val baseResponse = try {
        httpCall2<EquipmentNameLimitResponse>(false) {
            updatePadName(request)
        }
    } catch (e: CancellationException) {
        completed.invoke(false, null, ResUtil.getString(R.string.commons_net_err))
        throw e
    }
    if (!baseResponse.isOk()) {
        completed(false, baseResponse.data?.maxLength, baseResponse.msg)
        return
    }
    cloudVM.padName = request.padName
    (model.selectedCVMGroup.value)?.currUserPads?.firstOrNull {
        it.equipmentId == cloudVM.equipmentId
    }?.padName = cloudVM.padName
    model._homeUIState.value = HomeViewModel.HomeUIState.UpdateVmName(cloudVM)
    completed.invoke(true, null, null)
    ToastUtils.showShort(ResUtil.getString(R.string.modify_success))
}
