package com.galtator.pro.view.util

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves a picture from a URL into the phone's album and tells the user how it went.
 */
object ImageSaver {
    private const val TAG = "ImageSaver"

    /** Downloads url with Glide, writes it to the album as JPEG; the toast is skipped once activity is gone. */
    suspend fun saveImageToGallery(context: Context, url: String, activity: FragmentActivity) {
        val saved = withContext(Dispatchers.IO) {
            runCatching {
                val bitmap = Glide.with(context).asBitmap().load(url).submit().get()
                ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null
            }.onFailure { Log.e(TAG, "saveImageToGallery failed: $url", it) }.getOrDefault(false)
        }
        if (activity.isFinishing || activity.isDestroyed) return
        ToastUtils.showShort(if (saved) "图片已保存到相册" else "图片保存失败")
    }
}
