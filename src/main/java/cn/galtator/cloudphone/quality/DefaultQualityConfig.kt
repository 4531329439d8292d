/*
 * Reads the account default from the server under a mutex, maps the server's 0..4 scale to the
 * local -1..3 level and caches it in DefaultQualityStore, while saves go to the server first and
 * then to the store. Each call rechecks the account after the network wait, so an account switch
 * yields STALE and the new account's data is left alone.
 */
package cn.galtator.cloudphone.quality

import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SystemConfigData
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Loads and changes the account-wide startup quality default. */
class DefaultQualityConfig(
    private val store: DefaultQualityStore,
    private val read: suspend () -> BaseResponseV2<SystemConfigData>,
    private val write: suspend (Int) -> BaseResponseV2<Unit>,
) {
    enum class Result {
        SUCCESS,
        FAILED,
        UNSUPPORTED,
        STALE,
    }

    private val mutex = Mutex()
    /**
     * Holds the account whose last load got a valid level; save refuses any other account, so load
     * must succeed first.
     */
    private var supportedAccount: QualityAccount? = null

    suspend fun load(account: QualityAccount?): Result = mutex.withLock {
        if (!store.isCurrent(account)) return Result.STALE
        val response = withTimeoutOrNull(3_000) { read() }
        // Rechecked because the account may change during the timed read.
        if (!store.isCurrent(account)) return Result.STALE
        if (response?.isOk() != true) return Result.FAILED
        // Server value 0 becomes local -1 and 4 becomes 3; a missing or out-of-range value clears
        // support.
        val level = response.data?.defaultEntryQuality?.takeIf { it in 0..4 }
            ?: run {
                supportedAccount = null
                return Result.UNSUPPORTED
            }
        supportedAccount = account
        return if (store.save(account, level - 1)) Result.SUCCESS else Result.FAILED
    }

    suspend fun save(account: QualityAccount?, level: Int): Result = mutex.withLock {
        if (!store.isCurrent(account)) return Result.STALE
        if (account != supportedAccount) return Result.UNSUPPORTED
        require(level in -1..3)
        val response = withTimeoutOrNull(8_000) { write(level + 1) }
        if (!store.isCurrent(account)) return Result.STALE
        if (response?.isOk() != true) return Result.FAILED
        return if (store.save(account, level)) Result.SUCCESS else Result.FAILED
    }
}
