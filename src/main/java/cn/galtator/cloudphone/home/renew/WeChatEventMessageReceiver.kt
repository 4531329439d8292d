package cn.galtator.cloudphone.home.renew

import com.blankj.utilcode.util.ToastUtils
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.ability.foundation.message.eventbus.Subscriber

/**
 * Tells the user why WeChat did not pay (the message WeChat returned), while the renewal dialog
 * of [payContext] is open. The dialog itself turns the same event into the cancelled state.
 */
class WeChatEventMessageReceiver(private val payContext: PayContext) : IEventMessageReceiver {
    private var mSub: Subscriber? = null

    fun register() {
        mSub = GlobalEventBus.getInstance().getSubscriberMain(this).addAction("WX_PAY_FINISH").register()
    }

    fun unregister() {
        mSub?.unregister()
        mSub = null
    }

    override fun onEventMessageReceive(eventMessage: EventMessage?) {
        if (eventMessage?.getIntExtra("WX_PAY_CODE_KEY", WX_PAY_SUCCESS) == WX_PAY_SUCCESS) return
        if (payContext.activity.isFinishing) return
        eventMessage?.getStringExtra("WX_PAY_MESSAGE_KEY")?.takeIf { it.isNotBlank() }?.let { ToastUtils.showShort(it) }
    }

    private companion object {
        const val WX_PAY_SUCCESS = 0
    }
}
