/*
 * Emits once when one-key login is enabled; the check gives up after one second.
 */
package cn.galtator.cloudphone.mine

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

fun oneKeyLoginFlow() = flow<Unit> {
    withTimeout(timeMillis = 1000L) {
        emitIfOneKeyLoginEnabled()
    }
}
