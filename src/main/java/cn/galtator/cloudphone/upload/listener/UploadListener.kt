package cn.galtator.cloudphone.upload.listener

import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo

/** What an upload page tells the upload screen: picks, un-picks and the upload button. */
interface UploadListener {
    /** [uploadFrom] is the page (its tab index), [autoInstall] installs apps on the phones once uploaded. */
    data class UploadConfig(val uploadFrom: Int, val autoInstall: Boolean = false)

    /** The page's side of an upload, driven by the upload screen. */
    interface UploadView {
        fun onUploadStart()
        fun onUploadEnd()
        fun clearSelected()
    }

    fun addSelectedItem(itemBean: GlideSupportSelectableItemInfo)
    fun removeSelectedItem(itemBean: GlideSupportSelectableItemInfo)
    fun onUpload(config: UploadConfig, ui: UploadView)
}
