/*
 * Requests a migration followed by a replacement for each equipment id, one at a time.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.MigrationRequest

import com.blankj.utilcode.util.ToastUtils

internal suspend fun HomeViewModel.migrateDcThenReplaceAll(equipmentIdList: List<Int>) {
    equipmentIdList.forEach {
        // Each id gets its own request; a failure shows its message in a toast and moves on to the
        // next id.
        val result = httpCall2 { migrationReplace(MigrationRequest(it)) }
        if (result.isOk) {
            // 先乐观地将设备置为迁移换机状态，再刷新分组数据
            applyDeviceListV2OptimisticRuntimeAndNotify(it, status = 117, notify = true)
            fetchCVMGroupData(false, true)
            // return@forEach only skips the toast, and later ids are still processed.
            return@forEach
        }
        ToastUtils.showShort(result.msg)
    }
}
