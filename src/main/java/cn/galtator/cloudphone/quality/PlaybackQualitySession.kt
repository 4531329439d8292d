/*
 * Tracks quality for one playback connection. initialLevel comes from the account default, else
 * the supplier's history, else 2, and actualLevel is set once connected. Level changes run as
 * begin/complete pairs guarded by requestId, which reconnect and close bump so late completions
 * are ignored. Once closed or after an account change, every mutator does nothing.
 */
package cn.galtator.cloudphone.quality

/** Owns one connection across reconnects; actual levels are only recorded as per-supplier history, never as the default. */
class PlaybackQualitySession(
    private val store: DefaultQualityStore,
    val supplier: String,
    val account: QualityAccount? = store.account(),
) {
    private var closed = false
    var requestId = 0L
        private set
    var pendingLevel: Int? = null
        private set
    private var initialDefault = store.load(account)
    private var initialLevel = initialDefault.takeIf { it >= 0 }
        ?: store.load(account, "history:$supplier").takeIf { it >= 0 }
        ?: 2
    var actualLevel = -1
        private set

    val connectionLevel: Int get() = actualLevel.takeIf { it >= 0 } ?: initialLevel
    fun isCurrent(): Boolean = !closed && store.isCurrent(account)

    fun refreshInitialDefault() {
        // Refreshes only while no level is known or pending, so a live connection's start level
        // does not shift.
        if (!isCurrent() || actualLevel >= 0 || pendingLevel != null) return
        initialDefault = store.load(account)
        initialLevel = initialDefault.takeIf { it >= 0 }
            ?: store.load(account, "history:$supplier").takeIf { it >= 0 }
            ?: 2
    }

    fun connected(level: Int = connectionLevel) {
        if (!isCurrent() || level !in 0..3) return
        actualLevel = level
    }

    fun begin(level: Int, initial: Boolean = false): Boolean {
        // A non-initial change needs a connected level, and only one change may be pending at a
        // time.
        if (!isCurrent() || (!initial && actualLevel < 0) || pendingLevel != null || level !in 0..3 || level == actualLevel) {
            return false
        }
        pendingLevel = level
        requestId += 1
        return true
    }

    fun complete(level: Int, success: Boolean, request: Long = requestId): Boolean {
        if (!isCurrent() || pendingLevel != level || request != requestId) return false
        pendingLevel = null
        if (success) {
            actualLevel = level
            // History is written only when no default existed at start or now; for example, a
            // first success at level 1 stores history 1 for this supplier.
            if (initialDefault == -1 && store.load(account) == -1) {
                store.save(account, level, "history:$supplier")
            }
        }
        return true
    }

    fun reconnect() {
        requestId += 1
        pendingLevel = null
    }

    fun close() {
        closed = true
        requestId += 1
        pendingLevel = null
        actualLevel = -1
    }
}
