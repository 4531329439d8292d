/*
 * Loads the goods information for an activation code into the activity. A server-time sync starts
 * in the given scope while the goods request runs. The result is stored in activationResponse and
 * used to toggle the views. The code then shows an error dialog, fills the monthly texts and renew
 * list, or sets the bean text.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.httpCall2
import com.galtator.R
import com.britenia.baseview.BasePromptDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun ActivationCodeActivity.loadActivationInfo(scope: CoroutineScope, activationCode: String) {
    // The sync starts before the request so both run together, but it is only awaited on the
    // monthly branch; the other paths return without waiting.
    val serverTimeDeferred = scope.async { fetchServerTime() }
    val response = httpCall2(false) { service -> service.fetchGoodInfo(activationCode) }
    activationResponse = response.data
    // This runs before the failure check, so views are toggled even on a bad response, with a null
    // type when there is no data.
    toggleViews(activationResponse?.activeGoodType)
    
    if (response.isBad()) {
        BasePromptDialog(this@loadActivationInfo, false)
            .setPromptIcon(R.mipmap.img_prompt_error)
            .setMessage(response.msg)
            .showDialog()
        return
    }

    if (response.data?.isMonthly() == true) {
        // 等待服务器时间同步完成
        serverTimeDeferred.await()
        response.data?.let {
            mBinding.tvShoppingName.text = it.configName + " " + it.goodName
            mBinding.tvShoppingContent.text = "时长: " + it.goodShowName
            mBinding.tvShoppingCount.text = "数量: " + it.equipmentNumber + "台"
            mBinding.tvExchangeNew.text = "兑换新设备(" + it.equipmentNumber + ")"
            // The renew counter always starts at zero, so 3 devices show as "续费设备(0/3)".
            mBinding.tvRenewTitle.text = "续费设备(" + 0 + "/" + activationResponse?.equipmentNumber + ")"
            renewAdapter.setList(activationResponse?.equipmentList)
        }
    } else if (response.data?.activeVBeans() == true) {
        mBinding.tvShoppingContent.text = response.data!!.goodShowName
    }

    return
}
