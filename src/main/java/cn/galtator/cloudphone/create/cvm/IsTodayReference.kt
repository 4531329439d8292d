/*
 * Adapts TimeUtils.isToday into a function taking a millisecond timestamp.
 */
package cn.galtator.cloudphone.create.cvm

import com.blankj.utilcode.util.TimeUtils

internal object IsTodayReference : (Long) -> Boolean {
    override fun invoke(p1: Long): Boolean {
        return TimeUtils.isToday(p1)
    }
}
