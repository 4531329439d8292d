/*
 * Turns a failed delete into a toast for the user, after hiding the loading indicator.
 */
package cn.galtator.cloudphone.cloudspace

import cn.galtator.cloudphone.service.HttpApiResult
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R

fun CloudDateFragment.handleDeleteFailure(err: HttpApiResult.Failure) {
    dismissLoading()
    if (err is HttpApiResult.Failure.ApiRespFailure) {
        when (err.errorCode) {
            // Error codes 1034, 1035 and 1065 all show the same backup_can_not_remove message.
            1034 -> {
                ToastUtils.showLong(getString(R.string.backup_can_not_remove))
            }
            1035 -> {
                ToastUtils.showLong(getString(R.string.backup_can_not_remove))
            }
            1065 -> {
                ToastUtils.showLong(getString(R.string.backup_can_not_remove))
            }
            1082 -> {
                // For 1082 the server's own message is shown.
                ToastUtils.showLong(err.message)
            }
            else -> ToastUtils.showLong(R.string.please_retry)
        }
    } else {
        // Failures that are not API responses always fall back to please_retry.
        ToastUtils.showLong(R.string.please_retry)
    }
}
