/*
 * Asks the API service for single-device tokens in one request built from every member's pad code,
 * in list order, and returns the wrapped response unchanged.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetSingleTokenReq
import cn.galtator.cloudphone.service.vo.GetSingleTokenResp

suspend fun fetchSingleTokens(service: ApiService, members: List<MobileGroupMember>): BaseResponseV2<List<GetSingleTokenResp>> =
    service.getSingleToken(GetSingleTokenReq(padCodes = members.map { it.padCode }))
