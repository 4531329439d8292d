package cn.galtator.cloudphone.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cn.galtator.cloudphone.service.vo.WebItemInfo
import cn.galtator.cloudphone.upload.UploadExtras
import com.blankj.utilcode.util.UriUtils

/**
 * Lets the user pick a file for a web page's file input: images only when galleryType, several
 * when enableMulti. The first picked file is copied to a local path if needed; null when cancelled.
 */
class UploadContract : ActivityResultContract<UploadExtras, WebItemInfo?>() {
    override fun createIntent(context: Context, input: UploadExtras): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (input.galleryType) "image/*" else "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.enableMulti)

    override fun parseResult(resultCode: Int, intent: Intent?): WebItemInfo? {
        if (resultCode != Activity.RESULT_OK) return null
        val uri = intent?.data ?: intent?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri ?: return null
        val file = UriUtils.uri2File(uri) ?: return null
        return WebItemInfo(file.absolutePath, file.name, file.length())
    }
}

typealias WebItemInfoContract = UploadContract
