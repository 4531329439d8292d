/*
 * Loads a device's authorization permissions through the API service, keyed by equipment ID; the
 * request matches fetchAuthorizationPermissions exactly.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot
import cn.galtator.cloudphone.service.vo.BaseResponseV2

import com.galtator.bean.cvm.CloudVM

internal suspend fun ApiService.loadAuthorizationPermissions(
    device: CloudVM,
): BaseResponseV2<AuthorizationPermissionSnapshot> =
    getAuthorizationPermissions(device.equipmentId)
