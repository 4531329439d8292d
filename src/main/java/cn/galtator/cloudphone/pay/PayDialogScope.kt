/*
 * Each call builds a new main-thread coroutine scope for the payment dialog.
 */
package cn.galtator.cloudphone.pay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 创建 PayDialog 的 CoroutineScope。
 */
object PayDialogScope : () -> CoroutineScope {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other coroutines.
     */
    override fun invoke(): CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
}
