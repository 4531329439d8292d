/*
 * Lists stored files ending in a PICTURES extension; FileUploadFragment excludes these, so no file
 * shows in both tabs.
 */
package cn.galtator.cloudphone.upload.sub

/** Pictures on this phone's storage. */
class PicUploadFragment : BaseUploadSubFragment() {
    override fun loadItems() = scanStorage { name -> PICTURES.any { name.endsWith(it) } }

    companion object {
        /**
         * Matching uses endsWith, so it is case-sensitive: "a.JPG" matches none of these.
         */
        val PICTURES = listOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp")
    }
}
