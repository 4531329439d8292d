package cn.galtator.cloudphone.api

import android.app.Activity
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.volcengine.phone.VePhoneEngine

/**
 * Messages the phone sends over the Volcano message channel. A player passes itself and the
 * message is shown while it is open; a preview passes null and only logs them.
 */
class MessageChannelReceive(private val activity: Activity?) : VePhoneEngine.MessageListener {

    override fun onReceivedMessage(message: String?) {
        Log.d("MessageChannelReceive", "onReceivedMessage: message=$message")
        val activity = activity ?: return
        if (message.isNullOrBlank()) return
        ThreadUtils.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) ToastUtils.showShort(message)
        }
    }
}
