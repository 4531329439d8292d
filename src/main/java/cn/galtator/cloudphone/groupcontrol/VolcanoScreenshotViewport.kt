/*
 * Tracks which Volcano-backed screenshot devices are on screen and reports entries and exits to
 * the server, tagged with a per-instance viewer id and a rising sequence. Each call to update
 * diffs the new bindings against the previous set and publishes the change. It also starts an
 * 8-second heartbeat that re-sends the whole visible set. batch and refresh stamp outgoing
 * screenshot requests with the same viewer id and sequence when they touch a visible device. A
 * change of session token resets all visibility state.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.helper.AppScope
import cn.galtator.cloudphone.service.ServiceManager
import com.galtator.user.UserManager
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class VolcanoScreenshotViewport(
    private val scope: CoroutineScope,
    private val session: () -> String? = { UserManager.getCurrentUserToken() },
    private val send: (ScreenshotVisibilityRequest, String) -> Unit = { request, token ->
        AppScope.launch(Dispatchers.IO) {
            // Drops the send if the user token changed between publish and this coroutine running.
            if (UserManager.getCurrentUserToken() != token) return@launch
            runCatching {
                withTimeoutOrNull(5_000) { ServiceManager.retrofit.mobileGroupScreenshotVisibility(request) }
            }
        }
    },
) {
    private val viewer = UUID.randomUUID().toString()
    private var sequence = 0L
    private var heartbeat: Job? = null
    private var visible = emptySet<Long>()
    private var sessionToken: String? = null

    fun update(bindings: Collection<MobileGroupScreenshotUrls.Binding>) {
        val token = session()
        // A new or lost token cancels the old heartbeat and forgets visibility, so the next diff
        // treats every device as newly entered.
        if (token != sessionToken) {
            heartbeat?.cancel()
            heartbeat = null
            visible = emptySet()
            sessionToken = token
        }
        if (token.isNullOrEmpty()) return
        val next = bindings.filter(MobileGroupScreenshotUrls.Binding::volcano).map(MobileGroupScreenshotUrls.Binding::id).toSet()
        if (next == visible) return
        // For example, visible {1,2} and next {2,3} sends entered {3} and left {1}.
        publish(next - visible, visible - next)
        visible = next
        if (next.isEmpty()) {
            heartbeat?.cancel()
            heartbeat = null
        } else if (heartbeat == null) {
            // Re-announce the visible devices every 8 seconds while the session stays the same.
            heartbeat = scope.launch {
                delay(8_000)
                while (visible.isNotEmpty() && session() == token) {
                    publish(visible, emptySet())
                    delay(8_000)
                }
            }
        }
    }

    fun batch(request: GroupScreenshotBatchRequest): GroupScreenshotBatchRequest {
        if (request.equipmentIds.none { it in visible }) return request
        // Shares the counter with publish, so each stamped request gets a number above every
        // earlier one from this viewer.
        return request.copy(viewerId = viewer, viewerSequence = ++sequence)
    }

    fun refresh(request: GroupScreenshotRefreshRequest): GroupScreenshotRefreshRequest {
        if (request.items.none { it.equipmentId in visible }) return request
        return request.copy(viewerId = viewer, viewerSequence = ++sequence)
    }

    private fun publish(entered: Set<Long>, left: Set<Long>) {
        val token = sessionToken ?: return
        send(ScreenshotVisibilityRequest(viewer, ++sequence, entered.map { it.toString() }, left.map { it.toString() }), token)
    }
}
