/*
 * Shows a flash-sale banner that opens the sale's target page in a web view, with either a preheat
 * message or a countdown to the sale's end beneath it. setData resets any previous countdown
 * before binding, so the view can be reused for a new response. The countdown's end is kept as an
 * elapsedRealtime deadline in timerEnd. Detaching cancels the timer but keeps that deadline, and
 * reattaching restarts the timer with whatever time is left.
 */
package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.galtator.cloudphone.helper.AppTimeUtils
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SeckillResponse
import cn.galtator.cloudphone.webview.WebViewActivity
import com.lxj.androidktx.core.click
import com.galtator.databinding.ItemSecKillBinding
import com.galtator.utils.GlideUtils

class SecKillItemView : BaseCvmView {
    private val mRootView: ItemSecKillBinding
    private var timer: SecKillTimer? = null
    /**
     * Zero means there is no countdown to resume on attach.
     */
    private var timerEnd = 0L

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mRootView = ItemSecKillBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setData(response: BaseResponseV2<SeckillResponse>) {
        //如果计数器存在应该先销毁计数器
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        // Cleared so that a preheat response, or one without endTime, does not resume an old
        // countdown on reattach.
        timerEnd = 0L

        /**
         * 设置图片
         */
        GlideUtils.load(mRootView.ivBanner,response.data?.bannerUrl)
        mRootView.ivBanner.click {
            WebViewActivity.startWebViewActivity(context,null,response.data?.targetUrl,needGetParams = null,showCloseOnlyToolbar = false)
        }

        /**
         * 时间预热
         */
        if (response.data?.isPreheat == true){
            mRootView.tvTimer.text = response.data?.preheatText
            return
        }
        /**
         * 秒杀抢购功能
         */
        response.data?.endTime?.let {
            // Remaining time is measured against the response's own timestamp, not the device
            // clock: endTime 1,000,000 and ts 940,000 give 60,000 ms.
            startTimer(it - response.ts)
        }

    }

    private fun startTimer(millis: Long) {
        // Stored on the elapsedRealtime clock, so a later reattach can work out how much time is
        // left.
        timerEnd = SystemClock.elapsedRealtime() + millis
        timer = SecKillTimer(millis) { time ->
            mRootView.tvTimer.text = if (null == time) {
                "--"
            } else {
                AppTimeUtils.getTimeSpanAuto(time)
            }
        }
        timer?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timer == null && timerEnd > 0L) {
            // Clamped to zero if the deadline passed while the view was detached; for example,
            // timerEnd 500,000 at now 530,000 restarts with 0.
            startTimer(maxOf(0L, timerEnd - SystemClock.elapsedRealtime()))
        }
    }

    override fun onDetachedFromWindow() {
        // timerEnd is left intact here so onAttachedToWindow can resume the countdown.
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    companion object{
        const val TAG = "SecKillItemView"
    }
}
