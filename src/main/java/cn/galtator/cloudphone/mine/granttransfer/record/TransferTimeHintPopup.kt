/*
 * Shows a small speech-bubble hint anchored to another view, with its content inflated from
 * popup_transfer_time_hint.
 */
package cn.galtator.cloudphone.mine.granttransfer.record

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.galtator.R

class TransferTimeHintPopup(context: Context) : BubbleAttachPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.popup_transfer_time_hint
    /**
     * Styling runs after super.onCreate(). Sizes are given in dp and converted to pixels for the
     * current screen density, and tapping the hint text closes the popup.
     */
    override fun onCreate() {
        super.onCreate()
        setBubbleBgColor(ColorUtils.getColor(R.color.v_bg_ECEBEB))
        setBubbleShadowSize(XPopupUtils.dp2px(context, 2f))
        setBubbleShadowColor(ColorUtils.getColor(R.color.v_bg_ECEBEB))
        setArrowWidth(XPopupUtils.dp2px(context, 16f))
        setArrowHeight(XPopupUtils.dp2px(context, 8f))
        setArrowRadius(XPopupUtils.dp2px(context, 2f))
        setBubbleRadius(XPopupUtils.dp2px(context, 16f))
        findViewById<TextView>(R.id.tv_hint).setOnClickListener { dismiss() }
    }
}
