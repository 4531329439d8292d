/*
 * Central access point for the signed-in user. Reads and writes go through a UserInfoProvider,
 * which defaults to UserInfoDefaultProvider, and actions come from a lazily created
 * UserActionImpl. setCurrentUserInfo is the write path for login and logout. It sets or clears the
 * popup session id in VMOSMMKV, refreshes push setup and posts "userInfoUpdate".
 */
package com.galtator.user

import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.UpdateAutoStopRequest
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import com.tencent.mars.xlog.Log
import com.galtator.user.impl.UserActionImpl
import com.galtator.user.impl.UserInfoDefaultProvider
import com.galtator.user.util.IUserAction
import com.galtator.user.util.UserInfoProvider
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus

object UserManager {

    private const val TAG = "UserManager"

    /**
     * Private and assigned only in getUserAction, so once created the same instance is returned
     * every time.
     */
    private var userActon: IUserAction? = null
    private var provider: UserInfoProvider? = null
    /**
     * The JvmName annotations rename these getters so they don't clash on the JVM with the
     * explicit getUserInfo, getCurrentUserInfo and similar functions below.
     */
    val userInfo: UserInfoResponse.DataBean?
        @JvmName("userInfo") get() = getUserInfo()
    val currentUserInfo: UserInfoResponse.DataBean?
        @JvmName("currentUserInfo") get() = getCurrentUserInfo()
    val currentUserToken: String?
        @JvmName("currentUserToken") get() = getCurrentUserToken()
    val userAction: IUserAction
        @JvmName("userAction") get() = getUserAction()

    fun getUserInfoProvider(): UserInfoProvider {
        if (provider == null) {
            provider = UserInfoDefaultProvider
        }
        return provider!!
    }

    fun setUserInfoProvider(userInfoProvider: UserInfoProvider) {
        this.provider = userInfoProvider
    }


    fun getUserAction(): IUserAction {
        if (userActon == null) {
            userActon = UserActionImpl()

        }
        return userActon!!
    }


    fun getUserInfo(): UserInfoResponse.DataBean? {
        return getUserInfoProvider().getUserInfo()
    }

    fun setCurrentUserInfo(newUserInfo: UserInfoResponse.DataBean?, startNewLoginSession: Boolean = false) {
        if (newUserInfo != null) {
            // A new session id is written only for a non-null user with this flag set; plain
            // refreshes keep the existing id.
            if (startNewLoginSession) {
                VMOSMMKV.Default.popupLoginSessionId = PopupLoginSessionPolicy.start()
            }
            // 更新用户信息
            Log.i(TAG, "setCurrentUserInfo: updating user info, userId=${newUserInfo.userId}")
            getUserInfoProvider().setUserInfo(newUserInfo.clone())
        } else {
            // Blank, not null, marks a cleared id; PopupLoginSessionPolicy.ensure treats the two
            // alike.
            VMOSMMKV.Default.popupLoginSessionId = ""
            // 清理用户信息（登出时）
            Log.i(TAG, "setCurrentUserInfo: clearing user info (logout)")
            getUserInfoProvider().setUserInfo(null)
        }
        // 更新推送配置
        VmosHelper.setupJPush()

        // 发送用户信息更新事件
        val event = EventMessage("userInfoUpdate")
        GlobalEventBus.getInstance().getPublisher().post(event)
        Log.d(TAG, "setCurrentUserInfo: USER_INFO_UPDATE event posted")
    }

    fun getCurrentUserInfo(): UserInfoResponse.DataBean? {
        return getUserInfoProvider().getUserInfo()
    }

    fun getCurrentUserToken(): String? {
        return getCurrentUserInfo()?.token
    }

    fun getPopupLoginSessionId(): String? {
        val current = VMOSMMKV.Default.popupLoginSessionId
        // Example: a logged-in user with a stored blank id gets a new UUID, which is saved. A
        // logged-out user gets null, and storage is left as is.
        val resolved = PopupLoginSessionPolicy.ensure(current, isLogin())
        if (resolved != null && resolved != current) {
            VMOSMMKV.Default.popupLoginSessionId = resolved
        }
        return resolved
    }

    /** Saves the auto-stop flag ("1" on, "0" off) on the server, then in the signed-in user. */
    suspend fun updateAutoStopFlag(autoStopFlag: String): BaseResponse {
        val response = apiService.updateAutoStopFlag(UpdateAutoStopRequest(autoStopFlag))
        if (response.isOk) {
            // On failure, or with no signed-in user, the local record stays unchanged. Otherwise
            // the flag is set on the object the provider returned, and that object is written
            // back.
            getCurrentUserInfo()?.let { getUserInfoProvider().setUserInfo(it.apply { this.autoStopFlag = autoStopFlag }) }
        }
        return response
    }

    /**
     * Login is judged only by the provider returning a non-null user; the token is not checked.
     */
    fun isLogin(): Boolean = getUserInfo().let {
        val isLogin = it != null
        Log.d(TAG, "isLogin: $isLogin")
        isLogin
    }
}
