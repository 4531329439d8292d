/*
 * Runs an action only on a value the user has already seen. confirm rereads the value and, if it
 * is null or differs from the last rendered value, re-renders it and returns false.
 */
package com.galtator.utils

class LiveConfirmation<T>(
    private val read: () -> T,
    private val render: (T) -> Unit,
) {
    private var displayed: T? = null

    fun refresh() {
        val current = read()
        displayed = current
        render(current)
    }

    fun confirm(action: (T) -> Unit): Boolean {
        val current = read()
        if (current == null || current != displayed) {
            displayed = current
            render(current)
            return false
        }
        action(current)
        return true
    }
}
