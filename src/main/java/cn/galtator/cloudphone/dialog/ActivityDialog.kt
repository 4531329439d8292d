/*
 * Builds an alert dialog from one ActivityResp. When popType is "2" it shows a text notice and
 * stores a seen-marker; otherwise it shows an operation container, and when popType is "1" it
 * loads an image into it. One click listener is shared by every tappable view and branches on view
 * id. Tapping the image can report the click and open a web page or one of three screens,
 * depending on targetPage and selectPage, and then dismisses.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.galtator.cloudphone.cloudspace.CloudSpaceActivity
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.helper.report.REvent
import cn.galtator.cloudphone.helper.report.Reporter
import cn.galtator.cloudphone.mine.MyBeansActivity
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.webview.WebViewActivity
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.galtator.R
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.utils.function.SafeClickListener
import com.britenia.ability.utils.ViewUtils

class ActivityDialog(context: Context, activityData: ActivityResp?) : BaseAlertDialogKt(context) {

    companion object {
        const val TAG: String = "ActivityDialog"
    }

    private val safeClick = object : SafeClickListener {
        override fun onClick(view: View?) {
            super.onClick(view)
        }

        override fun onSafeClick(v: View) {
            val id = v.id
            when (id) {
                R.id.close_notice -> {
                    dismiss()
                }

                R.id.url_content -> {
                    // The title falls back to an empty string when activityData is null; the
                    // dialog closes after the web view is started.
                    WebViewActivity.startWebViewActivity(context, activityData?.targetUrlTitle ?: "", activityData?.targetUrl)
                    dismiss()
                }

                R.id.close_activity -> {
                    dismiss()
                }

                R.id.activity_img -> {
                    // Values other than "2", "3" and "4" open nothing, but the dialog is still
                    // dismissed below.
                    when (activityData?.targetPage) {
                        "2", "4" -> {
                            Reporter.fire(REvent.ON_CLICK_DIALOG_ACTIVITY(GsonUtils.toJson(activityData)))
                            // A blank targetUrl skips navigation, but the report has already been
                            // sent.
                            if (!activityData?.targetUrl.isNullOrBlank()) {
                                WebViewActivity.startWebViewActivity(context, url = activityData?.targetUrl)
                            }
                        }

                        "3" -> {
                            // A selectPage outside 1 to 3 does nothing.
                            when (activityData?.selectPage) {
                                1 -> {
                                    MyBeansActivity.startMyBeansActivity(context)
                                }

                                2 -> {
                                    CvmActivity.start(context)
                                }

                                3 -> {
                                    CloudSpaceActivity.startCloudSpaceActivity(context)
                                }
                            }
                        }
                    }
                    // Runs for every image tap, whatever branch was taken.
                    dismiss()
                }
            }
        }
    }

    init {
        setDialogContentView(R.layout.layout_activity_dialog)
        val iv = findViewById<ImageView>(R.id.activity_img)
        val close = findViewById<ImageView>(R.id.close_activity)
        val tvTitle = findViewById<TextView>(R.id.url_content)
        val noticeTitle = findViewById<TextView>(R.id.deduction_notice)
        val noticeContent = findViewById<TextView>(R.id.content)
        val closeNotice = findViewById<ImageView>(R.id.close_notice)

        val noticeContainer = findViewById<ConstraintLayout>(R.id.notice_container)
        val operateContainer = findViewById<LinearLayout>(R.id.operate_container)

        // The two containers are mutually exclusive: exactly one is made visible.
        val isPopTypeNotice = activityData?.popType == "2"
        ViewUtils.setVisible(noticeContainer, isPopTypeNotice)
        ViewUtils.setVisible(operateContainer, !isPopTypeNotice)

        // Marker is "<id>_<modifyTime>", for example "12_abc". With null data, both parts become
        // the text "null".
        val showNottice = "${activityData?.id.toString()}_${activityData?.modifyTime}"
        if (activityData?.popType == "2") { // 公告
            // The link text is the URL itself, and it is shown only when the URL is non-empty.
            ViewUtils.setVisible(tvTitle, !(activityData?.targetUrl.isNullOrEmpty()))
            tvTitle.setText(activityData?.targetUrl)

            noticeTitle.setText(activityData?.name)
            noticeContent.setText(activityData?.popContent)
            // The marker is saved only when the notice variant is shown.
            VMOSMMKV.default_().putString("SHOW_NOTTICE", showNottice)
        } else if (activityData?.popType == "1") {
            Glide.with(iv.getContext()).load(activityData?.popImgUrl).into(iv)
        }

        // All four views share safeClick, which routes the tap by view id.
        tvTitle.setOnClickListener(safeClick)
        iv.setOnClickListener(safeClick)
        closeNotice.setOnClickListener(safeClick)
        close.setOnClickListener(safeClick)
    }
}
