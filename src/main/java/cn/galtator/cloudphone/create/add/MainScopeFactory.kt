/*
 * Creates a new coroutine scope on the main dispatcher; its SupervisorJob keeps one child's
 * failure from cancelling the others.
 */
package cn.galtator.cloudphone.create.add

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object MainScopeFactory : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
}
