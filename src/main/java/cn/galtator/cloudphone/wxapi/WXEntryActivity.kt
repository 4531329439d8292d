package cn.galtator.cloudphone.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.galtator.cloudphone.pay.ZhifuWechatReturnChannel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat opens this screen when it returns to the app: from the payment mini program (its extMsg
 * goes to [ZhifuWechatReturnChannel]) or from a login request (its code goes to the login screen
 * as the WECHAT_LOGIN_RESULT broadcast). The screen then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        when (resp) {
            is WXLaunchMiniProgram.Resp -> ZhifuWechatReturnChannel.onExtMsgFromMiniProgram?.invoke(resp.extMsg.orEmpty())
            is SendAuth.Resp -> sendBroadcast(
                Intent("cn.galtator.cloudphone.WECHAT_LOGIN_RESULT")
                    .setPackage(packageName)
                    .putExtra("errCode", resp.errCode)
                    .putExtra("code", resp.code)
            )
        }
        finish()
    }
}
