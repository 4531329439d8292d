/*
 * Asks the server to start migration for each listed equipment id; each success applies the
 * optimistic runtime values 3 and 99 and silently refreshes the group data, and each failure
 * toasts the server message.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.MigrationRequest

import com.blankj.utilcode.util.ToastUtils

internal class MigrateDcThenStart(
    private val equipmentIdList: List<Int>,
    private val model: HomeViewModel
) {

    suspend operator fun invoke() {
        // Ids are handled one after another, and a failure does not stop the remaining ids.
        equipmentIdList.forEach { equipmentId ->
            val resp = httpCall2 { migrationStart(MigrationRequest(equipmentId)) }

            if (resp.isOk) {
                model.applyDeviceListV2OptimisticRuntimeAndNotify(equipmentId, 3, 99)
                model.fetchCVMGroupData(showLoading = false, showRefresh = true)
            } else {
                ToastUtils.showShort(resp.msg)
            }
        }
    }
}
