/*
 * Checks a token response for a device group and returns its tokens keyed by pad code, throwing
 * IllegalStateException on an error response, a member without a session, or a multi-member group
 * lacking multi-control lists.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.groupcontrol.MobileGroupMember
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetSingleTokenResp

fun baiduControlTokens(
    response: BaseResponseV2<List<GetSingleTokenResp>>,
    members: List<MobileGroupMember>
): Map<String?, GetSingleTokenResp> {
    // Throws only when the code is nonzero and isOk is also false.
    if (response.code != 0 && !response.isOk) {
        error("获取该设备连接凭据失败（${response.code}）")
    }

    // Null data gives an empty map, so any member then fails the session check; duplicate pad
    // codes keep the last token.
    val tokensByPadCode = response.data.orEmpty().associateBy { it.padCode }
    val missingTokens = members.any { member ->
        val token = tokensByPadCode[member.padCode]
        token?.sessionId.isNullOrBlank()
    }
    if (missingTokens) {
        error("该设备返回的连接凭据不完整")
    }
    // Group control of several devices needs a multi-control list for every member
    if (members.size > 1) {
        val missingGroupControl = members.any { member ->
            tokensByPadCode[member.padCode]?.multiControlList.isNullOrEmpty()
        }
        if (missingGroupControl) {
            error("该设备尚未开通原生群控连接，请联系管理员")
        }
    }
    return tokensByPadCode
}
