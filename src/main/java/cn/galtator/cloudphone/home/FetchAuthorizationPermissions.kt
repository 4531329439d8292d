/*
 * Fetches a device's authorization permission snapshot by passing its equipment ID to the API
 * service's getAuthorizationPermissions request.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot
import cn.galtator.cloudphone.service.vo.BaseResponseV2

import com.galtator.bean.cvm.CloudVM

internal suspend fun ApiService.fetchAuthorizationPermissions(
    device: CloudVM,
): BaseResponseV2<AuthorizationPermissionSnapshot> =
    getAuthorizationPermissions(device.equipmentId)
