/*
 * Applies callbacks from the native group-control layer to MobileGroupNativeActivity state and UI.
 * Every callback goes through current, so events from an older connection generation, or arriving
 * after the activity ends or leaves the foreground, are dropped. Credential expiry and stalled
 * status queries may rebuild the main connection once: the activity calls releaseMain and then
 * connect in a coroutine. Otherwise they fall through to onRoomFailure, which fails the room and
 * releases the main connection. Preview callbacks pass either an image URL or a raw RGBA frame to
 * the activity's preview.
 */
package cn.galtator.cloudphone.groupcontrol

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupListener
import cn.galtator.cloudphone.groupcontrol.nativecontrol.WebGroupController
import kotlinx.coroutines.launch
import java.nio.ByteBuffer

/**
 * revision is the activity generation this listener was created for, and current compares against
 * it. allowCredentialRetry decides whether credential expiry reconnects or fails the room.
 */
internal class MobileGroupNativeActivityListener(
    private val activity: MobileGroupNativeActivity,
    private val revision: Long,
    private val allowCredentialRetry: Boolean
) : NativeGroupListener {
    // Runs the block on the UI thread only while this connection generation is still the active one.
    private fun current(block: () -> Unit) {
        activity.runOnUiThread {
            if (revision == activity.generation && !activity.ending && activity.foreground) {
                block()
            }
        }
    }

    override fun onCredentialsExpired() {
        current {
            val current = activity.runtime ?: return@current
            val member = current.master ?: return@current
            // Reconnects only when retries are allowed and lingyiFollower is unset, and keeps the
            // member's paused state for the new connection.
            if (allowCredentialRetry && activity.lingyiFollower == null) {
                val wasPaused = current.paused
                // Input is disabled and the loading screen shown before the asynchronous release,
                // so the UI stays blocked while the main connection is torn down.
                activity.busy = true
                activity.mainReady = false
                activity.masterControl?.setInputEnabled(false)
                activity.screen.showLoading()
                activity.render()
                activity.lifecycleScope.launch {
                    // Both calls run in order inside one coroutine, so connect starts only after
                    // releaseMain has returned.
                    activity.releaseMain()
                    activity.connect(member, wasPaused, true)
                }
            } else {
                onRoomFailure("该设备连接凭据已失效，请重新连接")
            }
        }
    }

    override fun onOperation(equipmentIds: Set<Long>) {
        current { activity.preview.boost(equipmentIds) }
    }

    override fun onReady() {
        current {
            activity.mainReady = true
            activity.errorQueue.recovered("main")
            runCatching {
                // A quality failure only shows a message and does not stop the ready handling that
                // follows.
                if (activity.masterControl !is WebGroupController) activity.masterControl?.setQuality(activity.quality)
            }.onFailure { activity.message("清晰度设置失败，请重试") }
            val current = activity.runtime ?: return@current
            current.roomConnected()
            activity.activateInitialIfReady()
            activity.render()
        }
    }

    override fun onMemberState(equipmentId: Long, connected: Boolean, reason: String?) {
        current {
            // autoPause runs only when runtime.state returns true for this member change.
            if (activity.runtime?.state(equipmentId, connected) == true) activity.autoPause()
            // Errors and recoveries share the key "member:<id>", so a reconnect clears that
            // member's earlier error.
            if (connected) activity.errorQueue.recovered("member:$equipmentId") else reason?.let { activity.connectionError(it, "member:$equipmentId") }
            activity.activateInitialIfReady()
            activity.render()
            activity.adapter.notifyDataSetChanged()
        }
    }

    override fun onStatusQueryStalled(reason: String) {
        current {
            val current = activity.runtime ?: return@current
            val member = current.master ?: return@current
            // A stalled status query on supplier type "5" gets one rebuild attempt before failing the room.
            if (!activity.statusRecoveryUsed && activity.lingyiFollower == null && member.supplierType == "5") {
                // The flag is set before the rebuild starts, so any later stall goes straight to
                // onRoomFailure.
                activity.statusRecoveryUsed = true
                // Whether the window is expanded is captured now, because it may change before the
                // coroutine runs.
                val preserveWindow = !activity.collapsed
                activity.busy = true
                activity.mainReady = false
                activity.waitingForMembers = false
                activity.initialConnectTimeout?.cancel()
                activity.runtime?.pause()
                activity.masterControl?.setInputEnabled(false)
                activity.screen.showLoading()
                activity.render()
                Log.w("LingyiGroup", "status_query_rebuild generation=$revision")
                activity.lifecycleScope.launch {
                    // The coroutine runs after current's check, so the generation and activity
                    // state are checked again.
                    if (revision != activity.generation || activity.ending || !activity.foreground) return@launch
                    activity.releaseMain()
                    // Reconnects only if the generation is exactly revision + 1 after releaseMain
                    // (for example, revision 4 and generation 5). Any other value means another
                    // connection has taken over.
                    if (activity.generation == revision + 1 && !activity.ending && activity.foreground) {
                        activity.connect(member, true, false, preserveWindow, true)
                    }
                }
            } else {
                onRoomFailure(reason)
            }
        }
    }

    override fun onRoomFailure(reason: String) {
        current {
            activity.runtime?.failRoom()
            activity.masterControl?.setInputEnabled(false)
            activity.mainReady = false
            activity.waitingForMembers = false
            activity.connectionError(reason)
            // The release runs in the background while render shows the failed state at once.
            activity.lifecycleScope.launch { activity.releaseMain() }
            activity.render()
        }
    }

    override fun onPreview(equipmentId: Long, imageUrl: String) {
        current { activity.preview.show(equipmentId, imageUrl) }
    }

    override fun onPreviewFrame(
        equipmentId: Long,
        rgba: ByteArray,
        width: Int,
        height: Int
    ) {
        current {
            // Needs 4 bytes per pixel, so 100×50 requires 20000 bytes; any other length is
            // dropped. Long arithmetic keeps large dimensions from overflowing.
            if (width <= 0 || height <= 0 || width.toLong() * height * 4L != rgba.size.toLong()) return@current
            activity.preview.show(equipmentId, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(ByteBuffer.wrap(rgba))
            })
        }
    }
}
