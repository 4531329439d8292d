/*
 * Holds confirmations. refresh rechecks each one so stale ones close, and closeAll closes them all
 * and marks the holder disposed, so any later add closes its confirmation immediately.
 */
package cn.galtator.cloudphone.home

class BatchConfirmations {
    private var disposed = false
    private val confirmations = mutableListOf<BatchConfirmation>()

    fun add(confirmation: BatchConfirmation) {
        if (disposed) {
            confirmation.close()
        } else {
            confirmations += confirmation
        }
    }

    fun refresh() {
        confirmations.toList().forEach { it.isCurrent }
    }

    fun closeAll() {
        disposed = true
        confirmations.toList().also { confirmations.clear() }.forEach(BatchConfirmation::close)
    }
}
