/*
 * Shows a bubble popup attached to an anchor, with a styled arrow and shadow, whose text formats
 * the given time into a scaling-tips string. When a currentTimeText supplier is given, the text is
 * rebuilt from it on each ExpiredTimerUtils callback, and tapping the text closes the popup.
 */
package com.galtator.widget

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galtator.R
import com.galtator.utils.ExpiredTimerUtils

/**
 * 气泡时间弹窗
 */
class CustomBubbleAttachPopup(
    context: Context,
    val time: String,
    val currentTimeText: (() -> String)? = null,
) : BubbleAttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_custome_bulle_attach
    }

    override fun onCreate() {
        super.onCreate()
        setBubbleBgColor(ColorUtils.getColor(R.color.space_tips_dialog_bg))
        setBubbleShadowSize(XPopupUtils.dp2px(context, 2f))
        setBubbleShadowColor(ColorUtils.getColor(R.color.space_tips_dialog_bg))
        setArrowWidth(XPopupUtils.dp2px(context, 16f))
        setArrowHeight(XPopupUtils.dp2px(context, 8f))
        setArrowRadius(XPopupUtils.dp2px(context, 2f))
        findViewById<TextView>(R.id.tv).run {
            text = StringUtils.getString(R.string.format_scaling_tips, time)
            // Without a supplier, the text stays at the initial time value.
            currentTimeText?.also { timeText ->
                ExpiredTimerUtils.observe(this) {
                    text = StringUtils.getString(R.string.format_scaling_tips, timeText())
                }
            }
            setOnClickListener {
                this@CustomBubbleAttachPopup.dismiss()
            }
        }
    }
}
