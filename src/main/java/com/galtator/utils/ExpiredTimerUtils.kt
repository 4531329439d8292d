/*
 * Keeps a server-derived clock and turns it into remaining time before a deadline, both as plain
 * values and as rendered text. One clock instance is shared by the lazily built coordinator and by
 * the query helpers. syncServerTime asks the coordinator to fetch server time. The observe
 * overloads collect the coordinator's ticks while a lifecycle is at least STARTED. The query
 * helpers return null whenever the clock yields no time, and callers treat null as unknown.
 */
package com.galtator.utils

import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import com.britenia.ability.utils.ResUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ExpiredTimerUtils {

    companion object {

        /**
         * Based on elapsedRealtime, which is monotonic and unaffected by the user changing the
         * wall clock.
         */
        private val clock = ServerClock(SystemClock::elapsedRealtime)
        private val coordinator by lazy {
            // Built on first use. The SupervisorJob keeps one failed child from cancelling the
            // others. fetchSeconds yields the response data only when isOk, otherwise null.
            ServerTimeCoordinator(
                scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
                clock = clock,
                elapsedRealtime = SystemClock::elapsedRealtime,
                fetchSeconds = { (httpCall2(false, false) { getServerTime() }).takeIf { it.isOk }?.data }
            )
        }

        /**
         * Returns whatever the coordinator yields; a toast is shown only when the result is null
         * and the caller asked for it.
         */
        suspend fun syncServerTime(showErrorToast: Boolean = false): Long? {
            val serverTime = coordinator.synchronize()
            if (serverTime == null && showErrorToast) {
                ToastUtils.showShort(R.string.server_time_unavailable)
            }
            return serverTime
        }

        /**
         * repeatOnLifecycle restarts collection each time the owner reaches STARTED and cancels it
         * below STARTED. The returned Job ends the whole observation.
         */
        fun observe(owner: LifecycleOwner, render: (Long?) -> Unit): Job =
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    coordinator.ticks.collect { render(it) }
                }
            }

        /**
         * Ties observation to window attachment: it starts on attach and is cancelled on detach.
         * The listener stays registered, so each reattach gets a fresh collector.
         */
        fun observe(view: View, render: (Long?) -> Unit) {
            var job: Job? = null

            fun start() {
                // Cancels any earlier collector so that repeated starts never leave two running.
                job?.cancel()
                // 沿 ContextWrapper 链向上查找 LifecycleOwner
                var context: Context? = view.context
                // Stops at the first LifecycleOwner or non-wrapper. The self-reference check
                // prevents an endless loop.
                while (context is ContextWrapper && context !is LifecycleOwner) {
                    val baseContext = context.baseContext
                    if (baseContext === context) {
                        break
                    }
                    context = baseContext
                }
                // The view-tree owner wins over the context one; if neither exists, nothing runs
                // until the next attach.
                val owner = ViewTreeLifecycleOwner.get(view) ?: context as? LifecycleOwner ?: return
                job = observe(owner, render)
            }

            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    start()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    job?.cancel()
                    job = null
                }
            })

            // The listener only reports future attaches, so an already attached view must start
            // here.
            if (view.isAttachedToWindow) {
                start()
            }
        }

        fun currentTimeMillis(): Long? = clock.currentTimeMillis()

        /**
         * For example, deadline 10_000 with now 4_000 gives 6_000; the result turns negative once
         * the deadline has passed.
         */
        fun remainingTimeMillis(deadline: Long): Long? =
            currentTimeMillis()?.let(deadline::minus)

        /**
         * Unknown time counts as not expired, while exactly zero remaining counts as expired.
         */
        fun isExpired(deadline: Long): Boolean =
            remainingTimeMillis(deadline)?.let { it <= 0L } == true

        fun setExpiredDes(signExpirationTimeTamp: Long, vmStatus: TextView, expiredTextColor: Int, normalTextColor: Int) {
            val leftMillis = remainingTimeMillis(signExpirationTimeTamp)
            // One day left (86_400_000) falls under the threshold, so the remaining time is shown
            // in the expired color as a warning.
            when {
                leftMillis == null -> {
                    vmStatus.text = "--"
                    vmStatus.setTextColor(normalTextColor)
                }
                leftMillis <= 0L -> {
                    vmStatus.text = ResUtil.getString(R.string.device_expired)
                    vmStatus.setTextColor(expiredTextColor)
                }
                // 剩余不足 3 天
                leftMillis < 259200000L -> {
                    vmStatus.text = ResUtil.getString(
                        R.string.vm_time_left,
                        FormatterUtils.formatTimeMillisWithDDhhmm(
                            leftMillis,
                            ResUtil.getString(R.string.commons_day_format),
                            ResUtil.getString(R.string.commons_hour_format),
                            ResUtil.getString(R.string.commons_minute_format)
                        )
                    )
                    vmStatus.setTextColor(expiredTextColor)
                }
                else -> {
                    vmStatus.text = ResUtil.getString(
                        R.string.vm_time_left,
                        FormatterUtils.formatTimeMillisWithDDhhmm(
                            leftMillis,
                            ResUtil.getString(R.string.commons_day_format),
                            ResUtil.getString(R.string.commons_hour_format),
                            ResUtil.getString(R.string.commons_minute_format)
                        )
                    )
                    vmStatus.setTextColor(normalTextColor)
                }
            }
        }

    }
}
