/*
 * A clickable text span that opens url in WebViewActivity with an optional title, drawn in the
 * b1_color resource color without an underline.
 */
package cn.galtator.cloudphone.helper

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.ColorUtils
import com.galtator.R

class UrlClickSpan(val url: String, val title: String? = null) : ClickableSpan() {

    override fun onClick(widget: View) {
        WebViewActivity.startWebViewActivity(widget.context, title, url)
    }

    /**
     * super applies the default link color and underline first; both are then overridden here.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ColorUtils.getColor(R.color.b1_color)
        ds.isUnderlineText = false
    }
}
