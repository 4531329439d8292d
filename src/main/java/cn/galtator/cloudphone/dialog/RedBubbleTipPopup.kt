package cn.galtator.cloudphone.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galtator.R

/** A red bubble with one tip, attached to the view that was tapped; a tap on it closes it. */
class RedBubbleTipPopup(context: Context, private val tip: String) : BubbleAttachPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.popup_red_bubble_tip

    override fun onCreate() {
        super.onCreate()
        setBubbleBgColor(ColorUtils.getColor(R.color.red_bubble_tip_bg))
        setArrowWidth(XPopupUtils.dp2px(context, 16f))
        setArrowHeight(XPopupUtils.dp2px(context, 8f))
        findViewById<TextView>(R.id.tv_tip).run {
            text = tip
            setOnClickListener { dismiss() }
        }
    }
}
