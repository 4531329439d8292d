package cn.galtator.cloudphone.service.vo

/**
 * An installed app offered in a pick list (icon loaded by Glide from packageName), or a file
 * offered for upload (fileName, filePath, fileSize).
 */
data class GlideSupportSelectableItemInfo(
    val name: String? = null,
    val packageName: String? = null,
    var selected: Boolean = false,
    val fileName: String? = null,
    val filePath: String? = null,
    val fileSize: Long = 0,
)
