/*
 * Defines integer message codes for a Messenger exchange with the group-control floating window,
 * plus a helper that packs a code, payload and reply target into a Message.
 */
package cn.galtator.cloudphone.groupcontrol

import android.os.Bundle
import android.os.Message
import android.os.Messenger

/** 群控悬浮窗 [android.os.Messenger] 协议。 */
object LingyiWindowProtocol {
    const val HELLO = 1
    const val INIT = 2
    const val CLOSE = 3
    const val CLOSED = 4
    const val FAILURE = 5
    const val READY = 6
    const val CREDENTIALS_EXPIRED = 7

    /**
     * Each call gets a fresh empty Bundle by default, so calls never share payloads.
     */
    fun send(peer: Messenger, what: Int, data: Bundle = Bundle(), reply: Messenger? = null) {
        peer.send(Message.obtain(null, what).apply {
            this.data = data
            replyTo = reply
        })
    }
}
