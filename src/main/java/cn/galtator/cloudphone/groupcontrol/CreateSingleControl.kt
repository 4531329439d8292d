/*
 * Builds a listener that maps native session callbacks onto single-control readiness, error
 * reporting with a retry, and preview boosting, then hands it to createControl. All four callbacks
 * go through current, which hops to the UI thread and drops stale events.
 */
package cn.galtator.cloudphone.groupcontrol

import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupController
import cn.galtator.cloudphone.groupcontrol.nativecontrol.NativeGroupListener

/**
 * Creates the interactive controller for the opened single control.
 *
 * Listener callbacks are applied on the UI thread and only while the single control of the given
 * revision is still shown.
 */
internal suspend fun MobileGroupNativeActivity.createSingleControl(
    viewport: GroupControlViewport,
    member: MobileGroupMember,
    revision: Long,
): NativeGroupController {
    val listener = object : NativeGroupListener {
        // Set only by onReady and never cleared, so later connect events count as ready only after
        // a first frame.
        private var firstFrameReady = false

        override fun onMemberState(equipmentId: Long, connected: Boolean, reason: String?) {
            current {
                // Being connected is not enough: a connect that arrives before onReady leaves
                // singleReady false.
                singleReady = connected && firstFrameReady
                if (connected) {
                    // The error key is per equipment, so recovered clears the entry that
                    // connectionError raised.
                    errorQueue.recovered("single:${member.equipmentId}")
                } else if (reason != null) {
                    connectionError(reason, "single:${member.equipmentId}") { retrySingle(member) }
                }
                render()
            }
        }

        override fun onReady() {
            current {
                firstFrameReady = true
                singleReady = true
                errorQueue.recovered("single:${member.equipmentId}")
                render()
            }
        }

        override fun onRoomFailure(reason: String) {
            current {
                singleReady = false
                // A room failure turns input off and offers retrySingle as the recovery.
                singleControl?.setInputEnabled(false)
                connectionError(reason, "single:${member.equipmentId}") { retrySingle(member) }
                render()
            }
        }

        override fun onOperation(equipmentIds: Set<Long>) {
            current { preview.boost(equipmentIds) }
        }

        private fun current(block: () -> Unit) {
            runOnUiThread {
                // Skips callbacks from an older revision, after the overlay closed, or while
                // ending.
                if (revision != singleGeneration || overlay == null || ending) return@runOnUiThread
                block()
            }
        }
    }
    return createControl(viewport, member, listOf(member), listener, true)
}
