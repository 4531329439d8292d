/*
 * Turns a device's supplierType string into an image backend and an upgrade permission. It also
 * picks the current image from a version list response and orders the list so that image comes
 * first.
 */
package cn.galtator.cloudphone.home.rom

import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.galtator.bean.cvm.CloudVM

object ImageVersionRouting {
    fun providerFor(supplierType: String?): ImageVersionProvider = when (supplierType) {
        "9" -> ImageVersionProvider.PAAS3
        "4" -> ImageVersionProvider.LOCAL
        else -> ImageVersionProvider.VOLCANO
    }

    fun supportsSystemVersion(supplierType: String?): Boolean =
        supplierType == "2" || supplierType == "4" || supplierType == "9"

    /**
     * A null device or an authorized one can never upgrade. A PAAS3 device is also blocked when it
     * is granted to me.
     */
    fun canUpgradeImage(cloudVm: CloudVM?): Boolean =
        cloudVm != null &&
            !cloudVm.isAuthorized() &&
            (providerFor(cloudVm.supplierType) != ImageVersionProvider.PAAS3 || !cloudVm.isGrantedToMe())

    fun currentImage(response: ImageVersionListResp?): ImageVersionListResp.ImageInfo? = response?.run {
        nowImg ?: imageManageList.orEmpty().firstOrNull { it.imageId == nowImgId }
    }

    fun orderedImages(response: ImageVersionListResp?): List<ImageVersionListResp.ImageInfo> {
        val images = response?.imageManageList.orEmpty()
        val current = currentImage(response) ?: return images
        // Example: images [A, B, C] with current B give [B, A, C]. A current image taken from
        // nowImg that is not in the list is simply put in front.
        return listOf(current) + images.filter { it != current && (current.imageId == null || it.imageId != current.imageId) }
    }
}
