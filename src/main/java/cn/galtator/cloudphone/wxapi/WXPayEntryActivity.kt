/*
 * Turns a WeChat Pay callback into a bus event: WeChat hands the intent to the SDK, which calls
 * onResp, and onResp posts on GlobalEventBus before the screen closes.
 */
package cn.galtator.cloudphone.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat opens this screen with the result of a WeChat Pay request. The result goes out as the
 * "WX_PAY_FINISH" event (WX_PAY_CODE_KEY: 0 paid, -1 failed, -2 cancelled; WX_PAY_MESSAGE_KEY)
 * and the screen closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // An intent the SDK cannot handle brings no callback, so the screen closes here instead of
        // staying open and empty.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the intent WeChat just delivered to the screen that is
        // already running.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        // Responses of any other type close the screen without posting anything.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            GlobalEventBus.getInstance().publisher.post(
                EventMessage("WX_PAY_FINISH")
                    .putExtra("WX_PAY_CODE_KEY", resp.errCode)
                    .putExtra("WX_PAY_MESSAGE_KEY", resp.errStr)
            )
        }
        finish()
    }
}
