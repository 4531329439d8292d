/*
 * Gates device operations on the device's authorized expiry. operationTimeAvailable passes the
 * monthly-pay flag, the expiry timestamp and a time to deviceDeadlineAllowsOperation.
 * checkOperationTime adds a toast when that fails, and bindDeviceOperationExpiry closes a UI once
 * time runs out.
 */
package cn.galtator.cloudphone.home

import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.deviceDeadlineAllowsOperation
import com.galtator.utils.ex.isPayMonthly

/** Whether the device's authorized time still allows operations at [now]. */
fun CloudVM.operationTimeAvailable(now: Long? = ExpiredTimerUtils.currentTimeMillis()) =
    deviceDeadlineAllowsOperation(
        isPayMonthly(),
        authorizedExpirationTimeTamp,
        now
    )

fun CloudVM.checkOperationTime(): Boolean = operationTimeAvailable().also {
    if (!it) ToastUtils.showShort(R.string.device_expired)
}

fun bindDeviceOperationExpiry(view: View, device: CloudVM, dismiss: () -> Unit) {
    // Each time the observer supplies a time, the device is checked again, and dismiss runs
    // whenever operations are no longer allowed.
    ExpiredTimerUtils.observe(view) { if (!device.operationTimeAvailable(it)) dismiss() }
}
