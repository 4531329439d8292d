/*
 * Runs a suspend payment block on the main thread behind a mutex, so a second call made while one
 * is running only shows a toast and returns. While the block runs, a non-cancelable progress
 * dialog is shown. A lifecycle observer hides it on stop or destroy, and a 15-second timer hides
 * it with a warning toast if it is still up. The outer finally hides the dialog, removes the
 * observer and releases the lock, even when the block throws or the activity is already finishing.
 */
package cn.galtator.cloudphone.pay

import android.app.Activity
import android.app.ProgressDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * 支付请求处理中：防连点 + 进度提示，并在超时做提示性收尾。
 */
class PaymentLoading(private val activity: Activity) {

    /** 防连点：同一支付页内只允许串行执行一次支付请求 */
    private val gate = Mutex()

    suspend fun run(block: suspend () -> Unit) {
        withContext(Dispatchers.Main.immediate) {
            // tryLock rather than lock, so a repeated click is rejected instead of queued behind
            // the running request.
            if (!gate.tryLock()) {
                ToastUtils.showShort("支付请求处理中，请勿重复点击")
                return@withContext
            }
            // Null when the activity is not a LifecycleOwner; then no observer is registered.
            val owner = activity as? LifecycleOwner
            var progress: ProgressDialog? = null
            fun hide() {
                progress?.dismiss()
                progress = null
            }
            val lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    hide()
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    hide()
                }
            }
            try {
                // Returning here still passes through the finally, so the lock taken above is
                // released.
                if (activity.isFinishing || activity.isDestroyed) return@withContext
                progress = ProgressDialog(activity).apply {
                    setMessage("正在发起支付，请稍候…")
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    show()
                }
                owner?.lifecycle?.addObserver(lifecycleObserver)
                coroutineScope {
                    // coroutineScope waits for this child, so the finally below cancels it to let
                    // the scope end as soon as block finishes.
                    val timeout = launch {
                        delay(15_000)
                        // Null when onStop or onDestroy already hid the dialog, so no toast is
                        // shown then.
                        if (progress != null) {
                            hide()
                            ToastUtils.showLong("支付请求仍在处理中，请稍后查看订单，勿重复支付")
                        }
                    }
                    try {
                        block()
                    } finally {
                        timeout.cancel()
                    }
                }
            } finally {
                hide()
                owner?.lifecycle?.removeObserver(lifecycleObserver)
                gate.unlock()
            }
        }
    }
}
