/*
 * Runs the standby popup for one FragmentActivity: StandbySession decides which transitions are
 * allowed, and the controller shows or dismisses a NoOpRemindPopup and calls back into the host.
 * The popup appears only while the activity is resumed. Its close button ends the session and
 * exits. Its restore button starts a 30-second timeout, asks the host to draw a loading view, and
 * then dismisses the popup and posts the reconnect. Connection results and activity destruction
 * dismiss the popup and cancel the timeout.
 */
package cn.galtator.cloudphone.dialog

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** 待机流程门面：无操作弹窗、关闭/恢复按钮、Activity 生命周期联动。 */
class StandbyReminderController(
    private val activity: FragmentActivity,
    private val onExit: () -> Unit,
    private val onRestore: () -> Unit,
    private val onShowRestoreLoading: (onDrawn: () -> Unit) -> Unit,
    private val onRestoreTimeout: () -> Unit,
) : DefaultLifecycleObserver {

    private val session = StandbySession()
    private val handler = Handler(Looper.getMainLooper())
    private var popup: NoOpRemindPopup? = null
    /**
     * Acts only if still RESTORING, so a connect or failure before 30 seconds makes it do nothing;
     * dismiss() also removes it.
     */
    private val timeout = Runnable {
        if (session.state == StandbySession.State.RESTORING) {
            onFailure()
            onRestoreTimeout()
        }
    }

    init {
        activity.lifecycle.addObserver(this)
    }

    fun onStandby(onEnter: () -> Unit = {}): Boolean {
        // Read before standby() changes the state, so onEnter runs only on the CONNECTED to
        // STANDBY move and not on repeated calls.
        val alreadyStandby = session.state == StandbySession.State.STANDBY
        if (activity.isFinishing || activity.isDestroyed || !session.standby()) return false
        if (!alreadyStandby) onEnter()
        showIfResumed()
        return true
    }

    private fun showIfResumed() {
        // Prevents a second popup; onResume calls this again, so a standby that arrived while
        // paused is shown on return.
        if (popup != null || session.state != StandbySession.State.STANDBY) return
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        popup = NoOpRemindPopup.show(
            activity,
            {
                session.close()
                dismiss()
                onExit()
            },
            { remind ->
                if (session.restore()) {
                    remind.setRestoring(true)
                    handler.postDelayed(timeout, 30_000L)
                    onShowRestoreLoading {
                        // onRestoreLoadingDrawn is true only once per restore, so extra drawn
                        // callbacks never dismiss twice.
                        if (!activity.isFinishing && !activity.isDestroyed && session.onRestoreLoadingDrawn()) {
                            remind.dismissWith {
                                // Identity check keeps a newer popup from being cleared by an
                                // older one's dismissal.
                                if (popup === remind) popup = null
                                // Posting defers the reconnect until after the dismissal;
                                // beginReconnect allows at most one onRestore per restore.
                                handler.post {
                                    if (!activity.isFinishing && !activity.isDestroyed && session.beginReconnect()) {
                                        onRestore()
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
    }

    /**
     * Session state is only changed on the main thread, so callers on other threads are marshalled
     * there.
     */
    fun onConnecting() = activity.runOnUiThread { session.connecting() }

    fun onConnected() = activity.runOnUiThread {
        session.connected()
        // connected() ignores states other than CONNECTING and RESTORING, so the popup closes only
        // when that move happened.
        if (session.state == StandbySession.State.CONNECTED) dismiss()
    }

    fun onFailure() {
        session.failed()
        dismiss()
    }

    override fun onResume(owner: LifecycleOwner) = showIfResumed()

    override fun onDestroy(owner: LifecycleOwner) {
        session.close()
        dismiss()
        activity.lifecycle.removeObserver(this)
    }

    private fun dismiss() {
        handler.removeCallbacks(timeout)
        popup?.dismiss()
        popup = null
    }
}
