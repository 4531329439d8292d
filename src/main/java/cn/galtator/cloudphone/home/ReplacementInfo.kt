/*
 * Pairs a user's account data with the common config as one loaded replacement result.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.vo.CommonConfig
import cn.galtator.cloudphone.service.vo.UserInfoResponse

data class ReplacementInfo(
    val user: UserInfoResponse.DataBean,
    val config: CommonConfig,
)
