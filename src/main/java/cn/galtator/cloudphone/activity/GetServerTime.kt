/*
 * Syncs with the server clock, passing false; the result may be null.
 */
package cn.galtator.cloudphone.activity

import com.galtator.utils.ExpiredTimerUtils

suspend fun GroupManageActivity.getServerTime(): Long? {
    return ExpiredTimerUtils.syncServerTime(false)
}
