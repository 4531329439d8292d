/*
 * Asks the payer for the current pay type to run its renew step.
 */
package cn.galtator.cloudphone.home.renew

internal suspend fun RemainingDialog.setupRenewCoroutine() {
    payViewModel().payment().createPayer(payType()).renew()
}
