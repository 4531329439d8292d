/*
 * Reading isCurrent closes this confirmation once its target set is empty or the current ids
 * differ from it, and close dismisses it at most once.
 */
package cn.galtator.cloudphone.home

class BatchConfirmation(
    private val targetIds: Set<Int>,
    private val currentIds: () -> Set<Int>,
    private val dismiss: () -> Unit,
) {
    private var closed = false

    val isCurrent: Boolean
        get() {
            if (!closed && (targetIds.isEmpty() || currentIds() != targetIds)) {
                close()
            }
            return !closed
        }

    fun close() {
        if (closed) {
            return
        }
        closed = true
        dismiss()
    }
}
