/*
 * Shows one list that mixes uploads still in progress (FileUploadTask rows) with files already in
 * the cloud (CloudFileEntity rows). Each row class is bound to its own layout through the two item
 * types. The adapter is also its own LifecycleOwner, so each uploading row observes its task's
 * uiProgress LiveData against lifecycleRegistry. Upload rows get live progress updates that way.
 * Cloud rows depend on isSelectMode and the constructor's currentType and isPreInstallMode to
 * choose their label, checkbox and icon.
 */
package cn.galtator.cloudphone.cloudspace

import android.content.res.ColorStateList
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import cn.galtator.cloudphone.service.vo.CloudFileEntity
import cn.galtator.cloudphone.upload.FileUploadTask

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.androidktx.core.visibleOrGone
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.pro.view.ProgressButton
import com.galtator.utils.FileSizeUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.setVisible
import com.britenia.ability.utils.ResUtil

/**
 * 文件上传列表展示
 */
class UploadAdapter(private val currentType: Int, val isPreInstallMode: Boolean? = false) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(), LifecycleOwner {

    /**
     * When true, cloud rows show a selection checkbox instead of the download label; rows must be
     * bound again for a change to show.
     */
    var isSelectMode = false

    /**
     * Progress observers follow this registry's state; it is exposed so the owning screen can move
     * it through lifecycle events.
     */
    val lifecycleRegistry = LifecycleRegistry(this)

    companion object {

        // Item type values must match what the entities report, so each maps to the layout
        // registered in init.
        const val TYPE_UPLOADING = 1
        const val TYPE_CLOUD_FILE = 2
    }

    init {
        addItemType(TYPE_UPLOADING, R.layout.layout_item_child) //上传子布局
        addItemType(TYPE_CLOUD_FILE, R.layout.layout_complete_view) //上传完成布局
    }

    /**
     * Picks the binding branch by the item's runtime class; an item of any other class leaves the
     * row unbound.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is FileUploadTask -> {
                //正在上传中的文件
                holder.run {
                    val fileName = getView<TextView>(R.id.file_name)
                    val progress = getView<ProgressButton>(R.id.progress)
                    val stopView = getView<ImageView>(R.id.stop_upload)
                    // Registers a single style under status 0 (white text, grey background,
                    // layered progress drawable) and then selects it.
                    progress.setProgressStatusList(mapOf(0 to ProgressButton.ProgressStatusBean(
                        with(ColorStateList.valueOf(0xffffffff.toInt())) { this },
                        ColorStateList.valueOf(0xffffffff.toInt()),
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.shape_rect_solid_ffb8bdcc_c46,
                            context.theme
                        ),
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.download_layer_list_progress,
                            context.theme
                        )
                    )))
                    progress.setButtonStatus(0)
                    // The stop button starts visible only while the task is finishing or
                    // uploading.
                    stopView.visibleOrGone(item.status == FileUploadTask.STATUS_FINISHING || item.status == FileUploadTask.STATUS_UPLOADING)
                    // Clears this adapter's earlier observers on the task, so binding the same
                    // task again does not stack duplicate progress callbacks.
                    item.uiProgress.removeObservers(this@UploadAdapter)
                    item.uiProgress.observe(this@UploadAdapter) {
                        Log.i(
                            "UploadingAdapter",
                            "progress : ${item.uiProgress.value}  it ${item.file?.absolutePath}"
                        )
                        // The progress bar and percent text use the LiveData's current value; a
                        // null value draws the bar at 0.
                        item.uiProgress.value.also { it1 ->
                            progress.setProgress(it1?.toFloat() ?: 0f, true)
                            progress.setText("$it1%")
                            // After binding, the stop button shows once progress is above zero and
                            // hides at zero.
                            stopView.setVisible(it > 0)
                        }
                    }
                    fileName.text = item.taskName
                    setText(R.id.file_size, FileSizeUtils.format(item.fileSize))
                    setFileIcon(item.fileType.value, getView(R.id.file_icon))
                }
            }

            is CloudFileEntity -> {
                //已上传文件
                holder.run {
                    val fileName = getView<TextView>(R.id.file_name)
                    val downloadToVm = getView<TextView>(R.id.download_to_vm)
                    fileName.text = item.fileName
                    val fileIcon = getView<ImageView>(R.id.file_icon)

                    val checkBox = getView<CheckBox>(R.id.uploaded_select_check_box)
                    // The checkbox and the download label (set further down) are never shown
                    // together, and neither shows for a file still uploading.
                    checkBox.setVisible(isSelectMode && !item.isUploading)
                    checkBox.isChecked = item.isSelected

                    // A currentType of 1 or 2 uses the install wording and the APK fallback icon;
                    // other types use the download wording.
                    if (currentType in arrayOf(1, 2)) {
                        downloadToVm.text = ResUtil.getString(R.string.install_to_cvm)
                    } else {
                        downloadToVm.text = ResUtil.getString(R.string.download_to_cvm)
                    }
                    // Pre-install mode overrides whichever label was chosen above.
                    if (isPreInstallMode == true) {
                        downloadToVm.text = context.getString(R.string.upload_to_file_lib)
                    }
                    downloadToVm.setVisible(!isSelectMode && !item.isUploading)
                    setText(R.id.file_size, FileSizeUtils.format(item.fileSize))

                    // A blank or missing icon URL falls back to a local drawable; otherwise Glide
                    // loads the remote icon.
                    if (item.iconUrl.isNullOrBlank()) {
                        //设置icon
                        fileIcon.setImageResource(
                            if (currentType in arrayOf(1, 2))
                                R.drawable.sic_file_apk
                            else
                                R.drawable.sic_file_icon
                        )
                    } else {
                        GlideUtils.load(fileIcon, item.iconUrl)
                    }
                }
            }
        }
    }

    /**
     * fileType 1 or 2 shows the APK icon; null or any other value shows the generic file icon.
     */
    private fun setFileIcon(fileType: Int?, icon: ImageView) {
        //设置icon
        icon.setImageResource(
            if (fileType in arrayOf<Int?>(1, 2))
                R.drawable.sic_file_apk
            else
                R.drawable.sic_file_icon
        )
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry
}
