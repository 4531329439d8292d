/*
 * Builds a request key from the signed-in user and a cloud device, then uses that key to fetch
 * user info and common config together and combine them. The key captures user id and device
 * fields up front. Loading rechecks that the same user is still signed in before any network call,
 * so a key made for an earlier user yields null.
 */
@file:JvmName("ReplacementInfoKt")

package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.service.ServiceManager
import com.galtator.bean.cvm.CloudVM
import com.galtator.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

fun replacementRequestKey(device: CloudVM?): ReplacementRequestKey? {
    val user = UserManager.getCurrentUserInfo() ?: return null
    // A null or blank user id yields no key.
    val userId = user.userId.takeIf { !it.isNullOrBlank() } ?: return null
    val cloudVm = device ?: return null
    return ReplacementRequestKey(
        equipmentId = cloudVm.equipmentId,
        padCode = cloudVm.padCode,
        bindingVersion = cloudVm.bindingVersion,
        userId = userId,
        token = user.token
    )
}

suspend fun loadReplacementInfo(key: ReplacementRequestKey): ReplacementInfo? {
    val user = UserManager.getCurrentUserInfo() ?: return null
    if (user.userId != key.userId) return null

    return withContext(Dispatchers.IO) {
        coroutineScope {
            // The config request runs concurrently with the user info request, and coroutineScope
            // cancels it if the user info call throws.
            val configDeferred = async { ServiceManager.retrofit.getCommonConfig() }
            val userInfoResponse = ServiceManager.retrofit
                .getUserInfo(user.mobilePhone.orEmpty(), user.openId.orEmpty(), key.userId)
            val configResponse = configDeferred.await()

            val userData = userInfoResponse.data
            val commonConfig = configResponse.data
            // A blank user id in the response is accepted; a different one is rejected
            if (!userInfoResponse.isOk ||
                !configResponse.isOk ||
                userData == null ||
                commonConfig == null ||
                (!userData.userId.isNullOrBlank() && userData.userId != key.userId) ||
                commonConfig.replacementFreecount == null ||
                commonConfig.replacementFee == null
            ) {
                // Any failed response, missing data, or missing replacement count or fee yields
                // null rather than a partial result.
                return@coroutineScope null
            }

            ReplacementInfo(userData, commonConfig)
        }
    }
}
