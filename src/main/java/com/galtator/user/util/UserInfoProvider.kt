/*
 * Gets and sets the stored user info; either side may be null.
 */
package com.galtator.user.util

import cn.galtator.cloudphone.service.vo.UserInfoResponse

interface UserInfoProvider {
    fun getUserInfo(): UserInfoResponse.DataBean?

    fun setUserInfo(userInfo: UserInfoResponse.DataBean?)
}
