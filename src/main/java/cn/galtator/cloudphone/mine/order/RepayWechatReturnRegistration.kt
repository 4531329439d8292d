/*
 * Places a repay result callback in the shared mini-program return slot, but only when that slot
 * is empty. It remembers which callback it placed, so clear removes only its own and never one
 * registered elsewhere.
 */
package cn.galtator.cloudphone.mine.order

import cn.galtator.cloudphone.pay.ZhifuWechatReturnChannel

internal class RepayWechatReturnRegistration {
    private var ownedCallback: ((String) -> Unit)? = null

    fun register(callback: (String) -> Unit): Boolean {
        if (ZhifuWechatReturnChannel.onExtMsgFromMiniProgram != null) {
            return false
        }
        ownedCallback = callback
        ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = callback
        return true
    }

    fun clear() {
        val callback = ownedCallback ?: return
        // An identity check leaves alone a callback that replaced ours after registration.
        if (ZhifuWechatReturnChannel.onExtMsgFromMiniProgram === callback) {
            ZhifuWechatReturnChannel.onExtMsgFromMiniProgram = null
        }
        ownedCallback = null
    }
}
