/*
 * Carries out the user actions handed out by UserManager. logout wipes the stored session id and
 * profile, posts "userLogout" and leaves the app on the login screen. updateUserInfo reloads the
 * signed-in user from the server on the main thread, drops the reply if the account changed
 * meanwhile, and saves the merged result. getCloudSpaceStatus classifies remaining cloud storage
 * from the cached user alone.
 */
package com.galtator.user.impl

import android.content.Intent
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.mine.LoginActivity
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.webview.JSInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mars.xlog.Log
import com.umeng.analytics.MobclickAgent
import com.galtator.user.UserManager
import com.galtator.user.util.IUserAction
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max

class UserActionImpl : IUserAction {
    private var TAG = "UserActionImpl"

    /**
     * Locks on this instance. UserManager keeps a single one, so logouts through it never overlap.
     */
    @Synchronized
    override fun logout() {
        VMOSMMKV.Default.popupLoginSessionId = ""
        VMOSMMKV.default().remove("userProfile")
        JSInterface.clearLogoutFrequencyWebCache()

        //发送退出登录通知
        val message = EventMessage("userLogout")
        GlobalEventBus.getInstance().publisher.post(message)
        MobclickAgent.onProfileSignOff()

        // Close all related Activities
        ActivityUtils.finishActivity(MainActivity::class.java, false)
        ActivityUtils.finishAllActivities()
        // The login screen is started after the full sweep, so that sweep cannot close it; the
        // last call then keeps only the newest activity.
        ActivityUtils.startActivity(Intent(Utils.getApp(), LoginActivity::class.java))
        ActivityUtils.finishAllActivitiesExceptNewest()

    }

    override fun updateUserInfo(listener: ((UserInfoResponse.DataBean?) -> Unit)?) {
        Log.i(TAG, "updateUserInfo ")

        // GlobalScope ties this work to no lifecycle. Listener calls made directly in this block
        // run on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // This snapshot, taken before the request, supplies the userId that is checked again
            // once the response arrives.
            val baseApiServer = UserManager.getCurrentUserInfo()
            val requestUserId = baseApiServer?.userId

            if (baseApiServer == null || requestUserId.isNullOrBlank()) {
                Log.w(TAG, "updateUserInfo skipped: userId is empty")
                listener?.invoke(null)
                return@launch
            }

            val userInfoResponse = vmosHttpRequest {
                apiServer = {
                    apiService.getUserInfo(baseApiServer.mobilePhone.orEmpty(), baseApiServer.openId.orEmpty(), requestUserId)
                }

                errorHandler = {
                    listener?.invoke(null)
                }
            }


            Log.i(TAG, "userInfoResponse " + userInfoResponse?.data)

            userInfoResponse?.let {
                // Re-read after the request. If another account, or none, is signed in now, the
                // response is dropped and the listener is not called.
                val currentUserId = UserManager.getCurrentUserInfo()?.userId
                if (currentUserId != requestUserId) {
                    Log.w(TAG, "updateUserInfo skipped: current user changed")
                    return@let
                }

                val userInfo = it.data ?: run {
                    listener?.invoke(null)
                    return@let
                }
                // Blank response fields fall back to the snapshot. For example, a reply without a
                // token keeps the old token, so getCurrentUserToken stays set.
                if (userInfo.userId.isNullOrBlank()) {
                    userInfo.userId = requestUserId
                }
                if (userInfo.token.isNullOrBlank()) {
                    userInfo.token = baseApiServer.token
                }
                if (userInfo.mobilePhone.isNullOrBlank()) {
                    userInfo.mobilePhone = baseApiServer.mobilePhone
                }
                if (userInfo.openId.isNullOrBlank()) {
                    userInfo.openId = baseApiServer.openId
                }
                userInfo.ts = it.ts
                // Called without startNewLoginSession, so the popup session id is kept. Its
                // "userInfoUpdate" event is posted before "update_userInfo_finish" below.
                UserManager.setCurrentUserInfo(userInfo)

                VMOSMMKV.addAccount(userInfo)

                listener?.invoke(userInfo)
                val message = EventMessage("update_userInfo_finish")
                GlobalEventBus.getInstance().publisher.post(message)
            }
        }
    }

    override fun getCloudSpaceStatus(): IUserAction.CloudSpaceStatus {
        // With no cached user, used is 0 and the limit is 1. That gives a remainder of 1, and thus
        // LOW.
        val storageUsedAvail: Long = UserManager.getUserInfo()?.storageUsedAvail ?: 0

        val storageCapacityLimit: Long =
            UserManager.getUserInfo()?.storageCapacityLimit ?: 1
        val residueSize = max(storageCapacityLimit, 1) - storageUsedAvail
        // 512×1024×1024 = 536,870,912, in the same unit as the storage fields.
        val systemOccupyMb: Long = 512L * 1024 * 1024
        //剩余空间大于0且低于512M为不足，小于等于0为已满
        return when {
            // max lifts a zero or negative limit to 1. Example: limit 1,000,000,000 and used
            // 600,000,000 leave 400,000,000, which is below 536,870,912, so the result is LOW.
            residueSize in 1 until systemOccupyMb -> {
                IUserAction.CloudSpaceStatus.LOW
            }

            residueSize <= 0 -> {
                IUserAction.CloudSpaceStatus.FULL
            }

            else -> {
                IUserAction.CloudSpaceStatus.GOOD
            }
        }
    }
}
