/*
 * Derives the cache owner from the logged-in user and gets pad-scoped keys through one shared
 * cache, syncing server time first when needed.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.LingYiAccessReq

/** Android-side account owner + pad-scoped control credential. */
object LingyiGroupCredentials {
    private val cache = LingyiCredentialCache()

    private fun account(): String {
        val user = com.galtator.user.UserManager.userInfo
        val userId = user?.userId
        val token = user?.token
        if (userId.isNullOrBlank() || token.isNullOrBlank()) error("请先登录")
        // A new token for the same user counts as another account, which clears the cache.
        return "$userId:$token"
    }

    suspend fun acquire(pads: List<String>): LingyiCredentialCache.Lease {
        val owner = account()
        // Without server time the cache can neither reuse nor store leases.
        if (com.galtator.utils.ExpiredTimerUtils.currentTimeMillis() == null) {
            com.galtator.utils.ExpiredTimerUtils.syncServerTime()
        }
        return cache.acquire(owner, pads) {
            val key = httpCall2(false) { getGroupAccessKeys(LingYiAccessReq(2880, pads)) }
            // Throws if the login changed during the network call.
            check(account() == owner) { "登录状态已变化，请重新连接" }
            lingyiControlTokens(key, pads)
        }
    }

    fun invalidate(lease: LingyiCredentialCache.Lease) = cache.invalidate(lease)
}
