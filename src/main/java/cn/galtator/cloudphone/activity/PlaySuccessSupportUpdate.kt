/*
 * Calls updateSupport with a one-element list of the activity's pad code, which is null when no VM
 * is set.
 */
package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.LocationReq

internal suspend fun ApiService.updatePlaySupport(activity: CvmPhoneActivity) =
    updateSupport(LocationReq(listOf(activity.cloudVM?.padCode), false, null))
