package cn.galtator.cloudphone.home.viewmodel

/**
 * Wraps a value posted through LiveData so that it is handled once: [contentIfNotHandle] hands it
 * out the first time and null afterwards (e.g. after a configuration change re-delivers it).
 */
class LiveDataEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    val contentIfNotHandle: T?
        get() = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}
