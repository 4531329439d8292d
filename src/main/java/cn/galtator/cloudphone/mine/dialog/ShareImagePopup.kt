/*
 * Loads the shared image into the sheet. The save button starts saveInviteImage on the host
 * activity and then closes the sheet.
 */
package cn.galtator.cloudphone.mine.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.mine.saveInviteImage
import com.bumptech.glide.Glide
import com.britenia.baseview.NavigationSafeBottomPopupView
import com.galtator.R
import com.lxj.androidktx.core.click
import kotlinx.coroutines.launch

/**
 * Share sheet for an image from a web page: shows the image and saves it to the gallery, from
 * where the user shares it.
 */
class ShareImagePopup(context: Context, private val shareVo: ShareVo?) : NavigationSafeBottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_share_image

    override fun onCreate() {
        super.onCreate()
        // imageUrl takes priority, and url is the fallback when it is null.
        val url = shareVo?.imageUrl ?: shareVo?.url
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_share_image))
        findViewById<TextView>(R.id.tv_share_save).click {
            val activity = context as? FragmentActivity
            if (activity != null && url != null) {
                // This is launched on the activity's scope so the save continues after the popup
                // closes. With no FragmentActivity or no url, nothing is saved, but the sheet
                // still closes.
                activity.lifecycleScope.launch { saveInviteImage(activity, url) }
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_cancel).click { dismiss() }
    }
}
