/*
 * Shows upload tasks as rows with name, size, type icon and a circular percentage. The adapter is
 * its own LifecycleOwner, and convert observes each task's uiProgress under that lifecycle.
 * Progress therefore reaches the view only while whoever owns lifecycleRegistry keeps it active.
 */
package cn.galtator.cloudphone.cloudspace

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.upload.FileUploadTask
import cn.galtator.cloudphone.upload.view.CircleProgress
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log
import com.galtator.utils.FileSizeFormatter
import com.galtator.utils.ViewHelper

open class UploadingAdapter(
    layoutResId: Int, mCurrentType: Int
) : BaseQuickAdapter<FileUploadTask, BaseViewHolder>(layoutResId), LifecycleOwner {

    override fun convert(baseViewHolder: BaseViewHolder, entity: FileUploadTask) {
        val fileName = baseViewHolder.getView<TextView>(R.id.file_name)
        val fileProgress = baseViewHolder.getView<CircleProgress>(R.id.progress)
        val stopUploadTV = baseViewHolder.getView<TextView>(R.id.stop_upload)
        fileProgress.max = 100
        ViewHelper.setVisible(
            stopUploadTV, entity.status == FileUploadTask.STATUS_FINISHING || entity.status == FileUploadTask.STATUS_UPLOADING
        )
        // Removes this adapter's earlier observers on the same task, so rebinding does not stack
        // duplicate callbacks.
        entity.uiProgress.removeObservers(this)
        entity.uiProgress.observe(this) { byte ->
            val calculatePercentage = if (entity.fileSize > 0) byte.toLong() * 100 / entity.fileSize else 0L
            fileProgress.progress = calculatePercentage.toInt()
            Log.i("UploadingAdapter", "progress : ${entity.uiProgress.value}  it ${entity.file?.absolutePath}")
            fileProgress.text = calculatePercentage.toString()
            // Once any bytes arrive, the stop control shows whatever the task status is.
            ViewHelper.setVisible(stopUploadTV, byte.toInt() > 0)
        }
        fileName.text = entity.taskName
        baseViewHolder.setText(R.id.file_size, FileSizeFormatter.format(entity.fileSize))
        updateFileIcon(entity.cloudFile?.fileType, baseViewHolder.getView(R.id.file_icon))
    }

    fun updateFileIcon(fileType: Int?, view: ImageView) {
        // Types 1 and 2 get the APK icon; any other value, null included, gets the generic icon.
        if (arrayOf(
                1, 2
            ).contains(fileType)
        ) {
            view.setImageResource(R.drawable.sic_file_apk)
        } else {
            view.setImageResource(R.drawable.sic_file_icon)
        }
    }

    val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
