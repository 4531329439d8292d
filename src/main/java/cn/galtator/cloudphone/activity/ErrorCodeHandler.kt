/*
 * Shows the error, releases the activity's resources, then hands the code to onErrorCode, in that
 * order.
 */
package cn.galtator.cloudphone.activity

/**
 * 错误码处理
 */
class ErrorCodeHandler(private val activity: CVMRendererActivity) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        activity.showError(errorCode)
        activity.releaseResources()
        activity.onErrorCode(errorCode)
    }
}
