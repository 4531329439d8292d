/*
 * Picks which ApiService endpoint serves image version lists and image upgrades for a device,
 * following ImageVersionRouting.providerFor on its supplierType. Upgrades are first checked
 * against canUpgradeImage, and every request carries the device's padCode.
 */
@file:JvmName("ImageVersionRoutingKt")

package cn.galtator.cloudphone.home.rom

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.Paas3UpdateRomRequest
import cn.galtator.cloudphone.service.vo.UpdateRomRequest
import com.galtator.bean.cvm.CloudVM

private const val PAAS3_SUPPLIER_TYPE = "9"

/**
 * The PAAS3 branch sends supplierType instead of currentPodCondition. Every other provider sends
 * currentPodCondition, including a null device, which is routed to VOLCANO.
 */
suspend fun ApiService.imageVersionListFor(
    cloudVm: CloudVM?,
    currentPodCondition: String?,
): BaseResponseV2<ImageVersionListResp> =
    when (ImageVersionRouting.providerFor(cloudVm?.supplierType)) {
        ImageVersionProvider.PAAS3 -> paas3ImageVersionList(
            cloudVm?.padCode,
            cloudVm?.supplierType,
        )
        else -> imageVersionList(cloudVm?.padCode, currentPodCondition)
    }

suspend fun ApiService.upgradeImageFor(
    cloudVm: CloudVM?,
    imageId: String?,
): BaseResponseV2<Unit> {
    // Throws IllegalArgumentException with this message before any request is made, including for
    // a null device, so callers must catch it or check canUpgradeImage first.
    require(ImageVersionRouting.canUpgradeImage(cloudVm)) { "设备未授权系统升级" }
    // This when is exhaustive over the enum, so a new provider will not compile until it gets a
    // branch here.
    return when (ImageVersionRouting.providerFor(cloudVm?.supplierType)) {
        ImageVersionProvider.PAAS3 -> paas3UpgradePodImg(
            Paas3UpdateRomRequest(cloudVm?.padCode, imageId),
        )
        ImageVersionProvider.LOCAL -> upgradeLocalPodImg(
            UpdateRomRequest(cloudVm?.padCode, imageId),
        )
        ImageVersionProvider.VOLCANO -> upgradePodImg(
            UpdateRomRequest(cloudVm?.padCode, imageId),
        )
    }
}
