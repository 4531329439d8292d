/*
 * Submits the activation-code exchange through httpCall2 using callExchange. On success it shows a
 * toast and calls goBack. Otherwise it shows an error dialog with the server's message.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.britenia.baseview.BasePromptDialog

internal suspend fun ActivationCodeActivity.submitExchange() {
    val r = httpCall2(false) { service -> callExchange(service) }
    if (r.isOk()) {
        ToastUtils.showShort(R.string.redemption_successful)
        goBack()
    } else {
        BasePromptDialog(this@submitExchange, false)
            .setPromptIcon(R.mipmap.img_prompt_error)
            .setMessage(r.msg)
            .showDialog()
    }
}
