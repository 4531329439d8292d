/*
 * Requests the group list from ApiService, filtered by the activity's mGroupManageParams.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2Group

suspend fun GroupManageActivity.getGroupListResult(
    service: ApiService,
    supplierType: String?,
): BaseResponseV2<List<DeviceListV2Group>> {
    // A null or empty supplier type is sent as "-1".
    val supplierTypeValue = if (supplierType.isNullOrEmpty()) "-1" else supplierType
    // The owned-only flag is inverted before sending, and a null isTimeLimit counts as false.
    return service.userCVMGroupListV2(
        supplierTypeValue,
        !mGroupManageParams.availableOwnedDevicesOnly,
        mGroupManageParams.equipmentType,
        mGroupManageParams.isTimeLimit == true
    )
}
