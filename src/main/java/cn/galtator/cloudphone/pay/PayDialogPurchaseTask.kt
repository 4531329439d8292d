/*
 * Sends the payment through the dialog's repository using the dialog's parameters, then processes
 * the result.
 */
package cn.galtator.cloudphone.pay

/**
 * 执行支付。
 */
class PayDialogPurchaseTask(
    private val dialog: PayDialog,
) {
    suspend fun run() {
        dialog.repository().pay(dialog.params()).process()
    }
}
