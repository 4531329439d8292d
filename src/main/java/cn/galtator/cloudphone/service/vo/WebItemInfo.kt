package cn.galtator.cloudphone.service.vo

/**
 * A file picked for a web page; sent to the page as JSON through onCallback("onAndroidFileInfo", …).
 */
data class WebItemInfo(
    val filePath: String? = null,
    val fileName: String? = null,
    val fileSize: Long = 0,
)
