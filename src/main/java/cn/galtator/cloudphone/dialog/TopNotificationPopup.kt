package cn.galtator.cloudphone.dialog

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.galtator.R

/**
 * A notice at the top of the screen saying why a permission is asked for, shown while the system
 * asks; it lets touches through and closes itself after a few seconds.
 */
class TopNotificationPopup(
    context: Context,
    @StringRes private val title: Int,
    @StringRes private val tip: Int,
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.popup_top_notification

    override fun onCreate() {
        super.onCreate()
        (popupContentView.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        popupImplView.findViewById<TextView>(R.id.tv_top_notification_title).setText(title)
        popupImplView.findViewById<TextView>(R.id.tv_top_notification_tip).setText(tip)
    }

    override fun onShow() {
        super.onShow()
        postDelayed({ dismiss() }, SHOW_MILLIS)
    }

    companion object {
        private const val SHOW_MILLIS = 4000L

        fun show(context: Context, @StringRes title: Int, @StringRes tip: Int) {
            XPopup.Builder(context)
                .hasShadowBg(false)
                .isTouchThrough(true)
                .asCustom(TopNotificationPopup(context, title, tip))
                .show()
        }
    }
}
