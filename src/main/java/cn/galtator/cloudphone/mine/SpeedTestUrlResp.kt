/*
 * Requests the system config using the simple class name taken from speed_test_url as the key.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.constant.SystemConfigEnum
import cn.galtator.cloudphone.service.ApiService

internal suspend fun ApiService.speedTestUrlResp() =
    getSystemConfig(SystemConfigEnum.speed_test_url::class.simpleName)
