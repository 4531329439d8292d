/*
 * Exposes getGoodInfoByActiveCode as an ApiService extension so an httpCall2 lambda can fetch
 * goods info by code.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse

internal suspend fun ApiService.fetchGoodInfo(activeCode: String): BaseResponseV2<GetGoodInfoByActiveCodeResponse> =
    getGoodInfoByActiveCode(activeCode)
