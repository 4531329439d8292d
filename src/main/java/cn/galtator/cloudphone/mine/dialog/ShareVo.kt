package cn.galtator.cloudphone.mine.dialog

/**
 * What a web page asks to share (JSInterface.showSharePopup / showImageSharePopup, as JSON): a
 * link with its title and text, or an image.
 */
data class ShareVo(
    var title: String? = null,
    var content: String? = null,
    var url: String? = null,
    var imageUrl: String? = null,
)
