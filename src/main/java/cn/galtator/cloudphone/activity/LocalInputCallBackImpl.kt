package cn.galtator.cloudphone.activity

import com.tencent.mars.xlog.Log
import com.volcengine.phone.VePhoneEngine

/** Hears the text of the phone's input box while the local keyboard types into it. */
class LocalInputCallBackImpl : VePhoneEngine.RemoteInputCallBack {
    var lastText: String? = null
        private set

    override fun onRemoteInput(text: String?) {
        Log.d("LocalInputCallBackImpl", "onRemoteInput: text=$text")
        lastText = text
    }
}
