/*
 * Runs one signalling session over an OkHttp WebSocket. start opens the socket and sends a join
 * message carrying the pad and ICE servers. The control methods send small JSON commands, each
 * tagged with the pad code, and stop closes the socket. state moves from CLOSED to CONNECTING,
 * then CONNECTED, and ends as DISCONNECTED, FAILED or CLOSED; each actual change reaches the
 * listener once. The socket field is shared by callers and the socket callbacks, and those
 * callbacks ignore any socket that is no longer current.
 */
package cn.galtator.cloudphone.webrtc

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * The control side of a Kyy (iOS) stream: joins the pad over the signalling WebSocket (with its
 * ICE servers) and sends the phone's control commands there. Commands given before the socket
 * opens are queued by OkHttp and go out once it is open.
 */
class RTCController(
    private val signal: SignalBuilder,
    private val iceServers: List<IceBuilder>,
    private val listener: RTC.IEventListener?,
) {
    /**
     * The socket is null before start and after stop, close or failure; start can open a new one
     * then.
     */
    private var socket: WebSocket? = null

    var state = RTC.RTCState.CLOSED
        private set

    fun start() {
        // While a socket exists, a second start does nothing, even if that socket is still
        // connecting.
        if (socket != null) return
        changeState(RTC.RTCState.CONNECTING)
        val request = Request.Builder().url(signal.url).build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // This ignores events from a socket that stop or a newer start has already
                // replaced.
                if (socket !== webSocket) return
                changeState(RTC.RTCState.CONNECTED)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (socket !== webSocket) return
                // Clearing the socket here lets a later start reconnect.
                socket = null
                changeState(RTC.RTCState.DISCONNECTED)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (socket !== webSocket) return
                socket = null
                changeState(RTC.RTCState.FAILED)
            }
        })
        send(JSONObject().put("type", "join").put("userId", signal.userId).put("padCode", signal.padCode)
            .put("iceServers", JSONArray(iceServers.map {
                JSONObject().put("urls", it.urls).put("username", it.username).put("credential", it.credential)
            })))
    }

    fun clickHome() = send(JSONObject().put("type", "key").put("key", "home"))

    fun toggleFloatBall() = send(JSONObject().put("type", "assistiveTouch"))

    fun copyClip(text: CharSequence) = send(JSONObject().put("type", "clipboard").put("text", text.toString()))

    fun stop() {
        // The close code 1000 means a normal closure. The socket is cleared right away, so its
        // later onClosed fails the identity check and state stays CLOSED, not DISCONNECTED.
        socket?.close(1000, "stop")
        socket = null
        changeState(RTC.RTCState.CLOSED)
    }

    private fun send(message: JSONObject) {
        // Every message gets the pad code, added to the caller's object. With no socket, the
        // message is silently dropped.
        socket?.send(message.put("padCode", signal.padCode).toString())
    }

    private fun changeState(newState: RTC.RTCState) {
        // Repeated states are not reported again. Open, close and failure arrive on OkHttp's
        // threads, so the listener may be called off the main thread.
        if (state == newState) return
        state = newState
        listener?.onRTCStateChanged(newState)
    }

    private companion object {
        /**
         * One client is shared by every controller.
         */
        val client = OkHttpClient()
    }
}
