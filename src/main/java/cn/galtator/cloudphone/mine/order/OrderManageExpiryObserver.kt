/*
 * Watches a shared clock stream tied to a lifecycle owner and recomputes which pending orders have
 * expired at each tick. It re-renders when that set changes in any way and asks for a data refresh
 * only when an order expires that was not expired before.
 */
package cn.galtator.cloudphone.mine.order

import androidx.lifecycle.LifecycleOwner
import cn.galtator.cloudphone.service.vo.OrderManageItem
import com.galtator.utils.ExpiredTimerUtils

internal class OrderManageExpiryObserver(
    owner: LifecycleOwner,
    private val items: () -> List<OrderManageItem>,
    private val render: () -> Unit,
    private val refresh: () -> Unit
) {
    private var lastExpiredOrderIds: Set<String> = emptySet()

    init {
        ExpiredTimerUtils.observe(owner) { nowMillis ->
            handleNowChanged(nowMillis)
        }
    }

    private fun handleNowChanged(nowMillis: Long?) {
        val expiredOrderIds = items().expiredPendingOrderIds(nowMillis)
        val listChanged = expiredOrderIds != lastExpiredOrderIds
        // If the previous set was {a} and the new set is {a, b}, then b is new, so both render and
        // refresh run. If the set shrinks to {}, only render runs.
        val hasNewExpiredOrder = (expiredOrderIds - lastExpiredOrderIds).isNotEmpty()
        lastExpiredOrderIds = expiredOrderIds

        if (listChanged) {
            render()
        }
        if (hasNewExpiredOrder) {
            refresh()
        }
    }
}
