/*
 * Extends an editor view with a send-code button that counts down from REGISTER_SMS_TIME, one step
 * every REGISTER_SMS_TIME_DURATION milliseconds. Each constructor inflates the same layout into
 * this view, finds the countdown text view and styles the inherited editText, so verifyCodeTime is
 * set before any other method uses it. startCountdown posts mRunnable, which reschedules itself on
 * the countdown view until the counter reaches zero and then calls resetSendStatus. Detaching the
 * view removes the pending callback. The suspend click overload disables the button while the
 * listener runs.
 */
package com.galtator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.galtator.R
import com.galtator.pro.view.EditorView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsVerifyCodeView : EditorView {
    private lateinit var verifyCodeTime: TextView

    /**
     * 当前是否处于倒计时状态
     */
    private var mCountDowning = false

    constructor(context: Context) : super(context) {
        // 加载主布局
        LayoutInflater.from(context).inflate(R.layout.view_send_sms_verify_code, this, true)
        verifyCodeTime = findViewById<TextView>(R.id.verify_code_time)
        editText.setHint(R.string.place_input_sms_verify_code)
        editText.setTextColor(
            ResourcesCompat.getColor(
                resources, R.color.text_color_primary, context.theme
            )
        )
        editText.setHintTextColor(
            ResourcesCompat.getColor(
                resources, R.color.t3_color, context.theme
            )
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 加载主布局
        LayoutInflater.from(context).inflate(R.layout.view_send_sms_verify_code, this, true)
        verifyCodeTime = findViewById<TextView>(R.id.verify_code_time)
        editText.setHint(R.string.place_input_sms_verify_code)

        editText.setTextColor(
            ResourcesCompat.getColor(
                resources, R.color.text_color_primary, context.theme
            )
        )
        editText.setHintTextColor(
            ResourcesCompat.getColor(
                resources, R.color.t3_color, context.theme
            )
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // 加载主布局
        LayoutInflater.from(context).inflate(R.layout.view_send_sms_verify_code, this, true)
        verifyCodeTime = findViewById<TextView>(R.id.verify_code_time)
        editText.setHint(R.string.place_input_sms_verify_code)
        editText.setTextColor(
            ResourcesCompat.getColor(
                resources, R.color.text_color_primary, context.theme
            )
        )
        editText.setHintTextColor(
            ResourcesCompat.getColor(
                resources, R.color.t3_color, context.theme
            )
        )
    }

    /**
     * Holds the seconds remaining; resetSendStatus puts it back to 60 so the next countdown starts
     * full.
     */
    private var mCountDownTime = REGISTER_SMS_TIME
    private val mRunnable = object : Runnable {
        override fun run() {
            // The counter is decremented before it is shown, so the first tick displays 59 and the
            // last displays 0. The next run, one second later, finds 0 and resets the button.
            if (mCountDownTime > 0) {
                mCountDownTime--
                mCountDowning = true
                verifyCodeTime.isEnabled = false
                verifyCodeTime.text = context.getString(R.string.second, mCountDownTime)
                verifyCodeTime.postDelayed(this, REGISTER_SMS_TIME_DURATION)
            } else {
                resetSendStatus()
            }
        }
    }

    fun startCountdown() {
        // Posting to this view's queue first delays the work until the view is attached, when
        // verifyCodeTime.handler can be used.
        post {
            verifyCodeTime.handler.post(mRunnable)
        }
    }

    fun resetSendStatus() {
        mCountDowning = false
        mCountDownTime = REGISTER_SMS_TIME
        verifyCodeTime.isEnabled = true
        verifyCodeTime.text = context.getString(R.string.resend_verify_code)
    }

    fun setOnSendSmsClickListener(listener: OnClickListener) {
        verifyCodeTime.setOnClickListener(listener)
    }

    fun setOnSendSmsClickListener(
        coroutineScope: CoroutineScope,
        listener: suspend (View) -> Unit
    ) {
        verifyCodeTime.setOnClickListener {
            // Disabled at once to block repeated taps while the suspend listener is still running.
            verifyCodeTime.isEnabled = false
            coroutineScope.launch(Dispatchers.Main) {
                listener(it)
                // 未进入倒计时则恢复可点击
                if (!mCountDowning) {
                    verifyCodeTime.isEnabled = true
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Removes the pending tick so the runnable stops posting itself after the view leaves the
        // window.
        handler?.removeCallbacks(mRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        const val REGISTER_SMS_TIME = 60
        const val REGISTER_SMS_TIME_DURATION = 1000L
    }
}
