/*
 * Models the standby flow as a six-state machine starting at CONNECTING. Each method either makes
 * its transition or refuses it by returning false or doing nothing. CLOSED is never left.
 */
package cn.galtator.cloudphone.dialog

/**
 * 待机流程状态机，不依赖 Android。
 *
 * 保证恢复时先绘制 LOADING 再重连，且一次 restore 最多触发一次 [beginReconnect]。
 */
class StandbySession {

    enum class State { CONNECTING, CONNECTED, STANDBY, RESTORING, ERROR, CLOSED }

    var state: State = State.CONNECTING
        private set

    private var reconnectStarted = false

    /** LOADING 是否已提交绘制。 */
    private var restoreLoadingDrawn = false

    /**
     * A repeat call in STANDBY succeeds without change; any state other than CONNECTED or STANDBY
     * refuses.
     */
    fun standby(): Boolean = when (state) {
        State.CONNECTED -> true.also { state = State.STANDBY }
        State.STANDBY -> true
        else -> false
    }

    fun restore(): Boolean {
        if (state != State.STANDBY) return false
        state = State.RESTORING
        // Both flags are reset so each restore starts a fresh draw-then-reconnect sequence.
        reconnectStarted = false
        restoreLoadingDrawn = false
        return true
    }

    /**
     * 在 [NoOpRemindPopup.setRestoring] 之后、重连之前调用。
     * 恢复中仅首次返回 true，表示可安排之后的重连。
     */
    fun onRestoreLoadingDrawn(): Boolean {
        if (state != State.RESTORING || restoreLoadingDrawn) return false
        restoreLoadingDrawn = true
        return true
    }

    /** 重连前调用；须 LOADING 已绘制且尚未发起重连。 */
    fun beginReconnect(): Boolean {
        if (state != State.RESTORING || !restoreLoadingDrawn || reconnectStarted) return false
        reconnectStarted = true
        return true
    }

    fun connecting() {
        // Leaving RESTORING alone keeps the controller's timeout armed, since it fires only while
        // RESTORING.
        if (state !== State.CLOSED && state !== State.RESTORING) state = State.CONNECTING
    }

    fun connected() {
        // From RESTORING this completes a restore: STANDBY, then restore() gives RESTORING, then
        // connected() gives CONNECTED.
        if (state !== State.CONNECTING && state !== State.RESTORING) return
        state = State.CONNECTED
    }

    fun failed() {
        // Any state but CLOSED, including STANDBY, moves to ERROR.
        if (state !== State.CLOSED) state = State.ERROR
    }

    fun close() {
        state = State.CLOSED
    }
}
