package cn.galtator.cloudphone.service.vo

import cn.galtator.cloudphone.cloudspace.UploadAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/** A file stored in the user's cloud space (selectFilesByUserId). */
class CloudFileEntity(
    var id: Long = 0,
    var fileName: String? = null,
    var fileSize: Long = 0,
    /** 1 app, 2 APK, 3 picture, 4 other file: the upload page it came from. */
    var fileType: Int = 0,
    var iconUrl: String? = null,
    var isUploading: Boolean = false,
    var isSelected: Boolean = false,
) : MultiItemEntity {
    override val itemType: Int get() = UploadAdapter.TYPE_CLOUD_FILE
}
