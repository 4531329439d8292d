/*
 * System images of a phone: whether a newer one exists, the current image id and its info, the
 * latest image and the full list.
 */
package cn.galtator.cloudphone.service.vo

data class ImageVersionListResp(
    var hasNewVersion: Boolean? = null,
    var nowImgId: String? = null,
    var nowImg: ImageInfo? = null,
    var latestImg: ImageInfo? = null,
    var imageManageList: List<ImageInfo>? = null,
) {
    /**
     * One image with its id, version name, description, creation time, publish type, type, status
     * flag and ROM SDK name.
     */
    class ImageInfo(
        var imageId: String? = null,
        var versionName: String? = null,
        var imageIllustrate: String? = null,
        var createTime: String? = null,
        var publishType: String? = null,
        var type: String? = null,
        var status: Boolean? = null,
        var romSdkName: String? = null,
    )
}
