/*
 * Persists per-account quality levels as JSON records through injected read and write functions,
 * keyed by environment, user and a kind such as the default or a per-supplier history. load
 * returns -1 for anything missing, malformed, mismatched or belonging to a non-current account.
 * save writes only when the stored value differs, then reads it back to confirm.
 */
package cn.galtator.cloudphone.quality

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Account-scoped quality storage. */
class DefaultQualityStore(
    private val currentAccount: () -> QualityAccount?,
    private val read: (String) -> String?,
    private val write: (String, String) -> Boolean,
) {
    private val gson = Gson()

    fun account() = currentAccount()
    fun isCurrent(account: QualityAccount?): Boolean = account != null && account == currentAccount()

    /**
     * Length prefixes keep keys distinct even when an environment or user ID contains colons.
     */
    private fun key(account: QualityAccount, kind: String) =
        "vmos:android:quality:v1:${account.environment.length}:${account.environment}:" +
            "${account.userId.length}:${account.userId}:$kind"

    fun load(account: QualityAccount?, kind: String = "default"): Int {
        val currentAccount = account
        if (!isCurrent(account) || currentAccount == null) return -1
        return runCatching {
            val raw = read(key(currentAccount, kind))?.let { gson.fromJson(it, JsonObject::class.java) } ?: return -1
            // The raw JSON is checked first: level and version must be bare numbers with exactly
            // these texts, so quoted or fractional values are rejected before mapping.
            if (raw.get("level")?.toString() !in listOf("-1", "0", "1", "2", "3") ||
                raw.get("version")?.toString() != "1"
            ) {
                return -1
            }
            val record = gson.fromJson(raw, QualityRecord::class.java)
            if (record?.version != 1 || record.product != "vmos" || record.client != "android" ||
                record.environment != currentAccount.environment || record.userId != currentAccount.userId ||
                record.level !in -1..3 || !isCurrent(account)
            ) {
                -1
            } else {
                record.level
            }
        }.getOrDefault(-1)
    }

    fun save(account: QualityAccount?, level: Int, kind: String = "default"): Boolean {
        val currentAccount = account ?: return false
        if (level !in -1..3 || !isCurrent(account) || load(account, kind) == level) {
            // Storing the level already present counts as success when the account is current and
            // the level is valid.
            return isCurrent(account) && level in -1..3
        }
        val record = QualityRecord(
            version = 1, product = "vmos", client = "android",
            environment = currentAccount.environment, userId = currentAccount.userId, level = level,
        )
        return runCatching {
            // Success needs the account to stay current around the write and a read-back equal to
            // level.
            isCurrent(account) && write(key(currentAccount, kind), gson.toJson(record)) &&
                isCurrent(account) && load(account, kind) == level
        }.getOrDefault(false)
    }
}
