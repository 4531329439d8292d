package cn.galtator.cloudphone.webrtc

/** The Kyy (iOS) stream session's states, as RTCView's controller reports them. */
object RTC {
    enum class RTCState { CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    fun interface IEventListener {
        fun onRTCStateChanged(rtcState: RTCState)
    }
}

/** Where the session signals: the Kyy signalling URL, the caller's id and the pad to stream. */
data class SignalBuilder(val url: String, val userId: String, val padCode: String)

/** One ICE (TURN) server of the session. */
data class IceBuilder(val urls: String, val username: String, val credential: String)
