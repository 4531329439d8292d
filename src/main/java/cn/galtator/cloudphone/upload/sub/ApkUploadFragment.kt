package cn.galtator.cloudphone.upload.sub

/** APK files on this phone's storage. */
class ApkUploadFragment : BaseUploadSubFragment() {
    override fun loadItems() = scanStorage { it.endsWith(".apk") }
}
