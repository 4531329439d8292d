package com.galtator.user.impl

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.blankj.utilcode.util.GsonUtils
import com.galtator.user.util.UserInfoProvider

/**
 * Keeps the logged-in user under "userProfile" in the default MMKV, so a restart stays logged in;
 * UserActionImpl.logout removes the same key.
 */
object UserInfoDefaultProvider : UserInfoProvider {
    private const val KEY = "userProfile"

    override fun getUserInfo(): UserInfoResponse.DataBean? {
        val json = VMOSMMKV.default().decodeString(KEY)
        if (json.isNullOrEmpty()) return null
        return runCatching { GsonUtils.fromJson(json, UserInfoResponse.DataBean::class.java) }.getOrNull()
    }

    override fun setUserInfo(userInfo: UserInfoResponse.DataBean?) {
        if (userInfo == null) {
            VMOSMMKV.default().removeValueForKey(KEY)
        } else {
            VMOSMMKV.default().encode(KEY, GsonUtils.toJson(userInfo))
        }
    }
}
