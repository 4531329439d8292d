/*
 * Queries the authorization list for the device the dialog currently shows. If any records come
 * back, it opens the authorization renewal screen for that device and dismisses the dialog.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.authorization.AuthorizationRenewalActivity
import cn.galtator.cloudphone.home.authorization.AuthorizationRenewalExtras
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.PadAuthorizeListRequest

/**
 * 查询当前设备的授权信息
 * 
 * 成功时跳转到授权续期页面
 */
internal suspend fun MonthlyBottomDialog.checkPadAuthorizeAndRenew() {
    // Only the shown device's id is queried, and the reply is matched on that same id below.
    val request = PadAuthorizeListRequest(
        equipmentIds = listOf(mCurShowCVM.equipmentId)
    )
    val response = httpCall2 {
        getPadAuthorizeList(request)
    }
    if (response.isOk) {
        val data = response.data
        // A failed call or an empty list does nothing. If no record matches, the name falls back
        // to the device's own name, and the phone, recipient type and date strings stay null. Both
        // timestamps always come from the device.
        if (!data.isNullOrEmpty()) {
            // 找到对应的授权记录
            val authorizeInfo = data.find { it?.equipmentId == mCurShowCVM.equipmentId }
            
            // 跳转到授权续期页面
            AuthorizationRenewalActivity.startSelf(
                requireContext(),
                AuthorizationRenewalExtras(
                    equipmentId = mCurShowCVM.equipmentId,
                    deviceName = authorizeInfo?.padName ?: mCurShowCVM.padName,
                    authorizedPhone = authorizeInfo?.authorizedUserPhone,
                    recipientType = authorizeInfo?.recipientType,
                    authorizedExpirationTime = mCurShowCVM.authorizedExpirationTimeTampRaw,
                    authorizedExpirationTimeStr = authorizeInfo?.authorizedExpirationTime,
                    signExpirationTimeTamp = mCurShowCVM.signExpirationTimeTamp,
                    signExpirationTimeStr = authorizeInfo?.signExpirationTime
                )
            )
            dismiss()
        }
    }
}
