/*
 * Deduplicates error notices and queues them for display one at a time. A notice's key is its
 * source, or its message when the source is null, and offer drops any notice whose key has already
 * been seen. Message-only keys are released on dismissed. Source keys stay blocked until recovered
 * or recoveredConnections clears them and drops their queued notices.
 */
package cn.galtator.cloudphone.groupcontrol

internal class MobileGroupErrorQueue {
    data class Notice(
        val message: String,
        val source: String?,
        val reconnect: (() -> Unit)?
    ) {
        val key: String
            get() = source ?: "message:$message"
    }

    private val seen = mutableSetOf<String>()
    private val pending = ArrayDeque<Notice>()

    fun offer(message: String, source: String? = null, reconnect: (() -> Unit)? = null) {
        val notice = Notice(message, source, reconnect)
        if (seen.add(notice.key)) pending.addLast(notice)
    }

    fun next(): Notice? = if (pending.isEmpty()) null else pending.removeFirst()

    fun dismissed(notice: Notice) {
        if (notice.source == null) seen.remove(notice.key)
    }

    fun recovered(source: String?) {
        if (source == null) return
        seen.remove(source)
        pending.removeAll { it.source == source }
    }

    fun recoveredConnections() {
        // Matches main, member: and heartbeat keys; message-only keys start with "message:", so
        // they never match here.
        seen.removeAll { it == "main" || it.startsWith("member:") || it.startsWith("heartbeat") }
        pending.removeAll {
            it.source == "main" ||
                it.source?.startsWith("member:") == true ||
                it.source?.startsWith("heartbeat") == true
        }
    }

    fun clear() {
        seen.clear()
        pending.clear()
    }
}
