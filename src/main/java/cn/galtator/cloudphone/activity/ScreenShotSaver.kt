/*
 * Saves a bitmap as a PNG via ImageUtils.save2Album and reports each outcome in a long toast
 * posted through runOnUiThread.
 */
package cn.galtator.cloudphone.activity

import android.graphics.Bitmap
import android.os.Environment
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.galtator.R
import java.io.File

internal fun saveScreenShot(
    activity: CvmGalnoLixActivity,
    bitmap: Bitmap,
) {
    try {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val appDir = File(path, "com.geniuscloud.overseasplatform")
        if (!appDir.exists()) {
            // If the DCIM subfolder is missing and mkdirs fails, the method shows the failure
            // toast and returns before saving.
            val success = appDir.mkdirs()
            if (!success) {
                activity.runOnUiThread {
                    ToastUtils.showLong(activity.getString(R.string.failure))
                }
                return
            }
        }
        val file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG)
        // A null file means the save failed.
        if (file == null) {
            activity.runOnUiThread {
                ToastUtils.showLong(activity.getString(R.string.failure))
            }
            return
        }
        activity.runOnUiThread {
            ToastUtils.showLong("图片已保存在:${file.path}")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        activity.runOnUiThread {
            ToastUtils.showLong(activity.getString(R.string.failure))
        }
    }
}
