/*
 * Builds a popup whose rows are the SDK names of the images. Each row is a padded TextView added
 * to the popup's LinearLayout root, and tapping one calls the callback and then closes the popup.
 */
package cn.galtator.cloudphone.home.rom

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.blankj.utilcode.util.SizeUtils
import com.galtator.R
import com.lxj.xpopup.core.AttachPopupView

/** Dropdown of the image list's SDK groups (one row per distinct romSdkName); a tap hands that group's first image to [clickListener]. */
class VersionDropView(
    context: Context,
    private val dataSource: List<ImageVersionListResp.ImageInfo>,
    private val clickListener: (ImageVersionListResp.ImageInfo) -> Unit,
) : AttachPopupView(context) {

    override fun getImplLayoutId() = R.layout.popup_version_drop

    override fun onCreate() {
        super.onCreate()
        // The popup_version_drop layout must have a LinearLayout root, or this cast fails.
        val list = popupImplView as LinearLayout
        // Blank names are skipped, and distinctBy keeps the first image with each name. For
        // example, A("12"), B("12") and C("") give one row "12", and tapping it hands over A.
        dataSource.filter { !it.romSdkName.isNullOrBlank() }.distinctBy { it.romSdkName }.forEach { info ->
            list.addView(TextView(context).apply {
                text = info.romSdkName
                val pad = SizeUtils.dp2px(10f)
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    clickListener(info)
                    // The callback runs before dismiss, so it still gets the tapped info first.
                    dismiss()
                }
            })
        }
    }
}
