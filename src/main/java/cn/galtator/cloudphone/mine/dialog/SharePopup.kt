/*
 * Fills the sheet's title and wires three actions: system share, copy link and cancel. Each action
 * closes the sheet afterwards.
 */
package cn.galtator.cloudphone.mine.dialog

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.britenia.baseview.NavigationSafeBottomPopupView
import com.galtator.R
import com.lxj.androidktx.core.click

/**
 * Share sheet for a link from a web page: hands title, text and link to the system share chooser,
 * or copies the link.
 */
class SharePopup(context: Context, private val shareVo: ShareVo?) : NavigationSafeBottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_share

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_share_title).text = shareVo?.title
        findViewById<TextView>(R.id.tv_share_system).click {
            // Null parts are skipped: a title of A, no content and a url of u give the text A and
            // u on two lines.
            val text = listOfNotNull(shareVo?.title, shareVo?.content, shareVo?.url).joinToString("\n")
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, shareVo?.title)
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start when context is not an activity.
            context.startActivity(Intent.createChooser(send, shareVo?.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_copy).click {
            // A null url copies an empty string, and the toast still shows.
            ClipboardUtils.copyText(shareVo?.url.orEmpty())
            ToastUtils.showShort(R.string.share_link_copied)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_cancel).click { dismiss() }
    }
}
