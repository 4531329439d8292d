package cn.galtator.cloudphone

import cn.galtator.cloudphone.create.cvm.CreateNoticePolicy
import cn.galtator.cloudphone.create.cvm.IsTodayReference
import cn.galtator.cloudphone.dialog.ActivityDialog
import cn.galtator.cloudphone.dialog.FirstOpenFullScreenPopup
import cn.galtator.cloudphone.dialog.VoucherPopupHelper
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.update.UpdateDialog
import com.galtator.user.UserManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The main screen's start-up dialogs, each waiting for the one before to close: the first-open
 * guide (once per install), the app update, the home page's activity popups, the voucher popup.
 */
suspend fun MainActivity.toInitDialog() {
    if (!VMOSMMKV.Default.isFirstOpen) {
        FirstOpenFullScreenPopup.show(this) { VMOSMMKV.Default.isFirstOpen = true }
    }
    UpdateDialog.showUpdateDialogIfNeed(this)
    showHomeActivityDialogs()
    VoucherPopupHelper.showVoucherPopup(
        activity = this,
        apiService = ServiceManager.retrofit,
        pageType = 0,
        awaitDismiss = true,
        httpCall = { block -> showVoucherPopup(block) }
    )
}

/**
 * Shows the enabled popups meant for the home page (no position, or position "1") that their
 * frequency allows. One with a server frequency token is acknowledged after it shows; any other
 * is recorded locally before it shows.
 */
private suspend fun MainActivity.showHomeActivityDialogs() {
    val loginSessionId = UserManager.getPopupLoginSessionId().orEmpty()
    val response = httpCall2(false) { fetchActivityDialogs(this, loginSessionId) }
    if (response.isBad()) return
    val popups = response.data.orEmpty().filter { item ->
        item.status == 1 &&
            (item.displayPosition.isNullOrBlank() ||
                CreateNoticePolicy.matchesPosition(item.displayPosition, CreateNoticePolicy.HOME_POSITION)) &&
            (CreateNoticePolicy.usesServerFrequency(item.frequencyToken, item.frequencyMode) ||
                CreateNoticePolicy.shouldShow(item.frequency, VMOSMMKV.default().getLong(item.getMMKVKey(), 0L), IsTodayReference))
    }
    for (item in popups) {
        if (isFinishing || isDestroyed) return
        val token = item.frequencyToken
        if (token.isNullOrBlank()) VMOSMMKV.default().putLong(item.getMMKVKey(), System.currentTimeMillis())
        awaitActivityDialog(item)
        if (!token.isNullOrBlank()) showActivityPopupAck(item, token, loginSessionId)
    }
}

private suspend fun MainActivity.awaitActivityDialog(item: ActivityResp) = suspendCancellableCoroutine { cont ->
    val dialog = ActivityDialog(this, item)
    dialog.setOnDismissListener { if (cont.isActive) cont.resume(Unit) }
    cont.invokeOnCancellation { dialog.dismiss() }
    dialog.show()
}
