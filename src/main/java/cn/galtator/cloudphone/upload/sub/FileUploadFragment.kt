package cn.galtator.cloudphone.upload.sub

/** Other files on this phone's storage (neither APKs nor pictures). */
class FileUploadFragment : BaseUploadSubFragment() {
    override fun loadItems() = scanStorage { name -> !name.endsWith(".apk") && PicUploadFragment.PICTURES.none { name.endsWith(it) } }
}
