/*
 * Issues control credentials scoped to a set of pads. A cached lease is reused when it covers
 * every requested pad and does not expire within 30,000 ms; otherwise the supplied fetch is
 * called. All of acquire runs under one mutex, and list edits also lock leases so that invalidate
 * can run without the mutex.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.service.vo.LingYiKeyBean
import com.galtator.utils.ExpiredTimerUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Control credential cache.
 *
 * The cache identity includes the local account, so switching accounts drops
 * every cached lease. A cached lease is only reused if it covers every
 * requested pad.
 */
class LingyiCredentialCache(
    private val now: () -> Long? = ExpiredTimerUtils::currentTimeMillis
) {
    class Lease(val owner: String, val pads: Set<String>, val key: LingYiKeyBean)

    private val mutex = Mutex()
    private val leases = mutableListOf<Lease>()
    private var owner: String? = null

    suspend fun acquire(
        account: String,
        pads: List<String>,
        fetch: suspend () -> LingYiKeyBean
    ): Lease = mutex.withLock {
        require(account.isNotBlank() && pads.isNotEmpty() && pads.none(String::isBlank))
        // A different account clears the list before any lookup, so leases never cross accounts.
        if (owner != account) {
            synchronized(leases) { leases.clear() }
            owner = account
        }

        val current = now()
        if (current != null) {
            // An expiry that cannot be parsed counts as 0, so that lease is always dropped.
            // Example: with expiry 100,000 and now 75,000, 100,000 <= 105,000, so the lease is
            // removed.
            synchronized(leases) { leases.removeAll { (lingyiCredentialExpiry(it.key.expireTime) ?: 0L) <= current + 30_000L } }
            synchronized(leases) { leases.firstOrNull { it.pads.containsAll(pads) } }?.let { return@withLock it }
        }

        val key = fetch()
        check(owner == account) { "登录状态已变化，请重新连接" }
        val expiry = lingyiCredentialExpiry(key.expireTime)
        val trustedNow = now()
        // A fetched key that has already expired throws. With no clock or an unparsable expiry,
        // the lease is returned but not cached.
        check(trustedNow == null || expiry == null || expiry > trustedNow) { "连接凭据已过期，请重试" }
        val lease = Lease(account, pads.toSet(), key)
        if (trustedNow != null && expiry != null && expiry > trustedNow + 30_000L) synchronized(leases) { leases.add(lease) }
        lease
    }

    /**
     * Removes cached leases with the same owner and key pair, so the next acquire fetches again.
     */
    fun invalidate(lease: Lease) {
        synchronized(leases) {
            leases.removeAll {
                it.owner == lease.owner &&
                    it.key.accessKey == lease.key.accessKey &&
                    it.key.accessSecretKey == lease.key.accessSecretKey
            }
        }
    }
}
