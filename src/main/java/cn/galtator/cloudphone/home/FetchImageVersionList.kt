/*
 * Fetches the image version list for one cloud VM through imageVersionListFor, always with the
 * fixed string argument "only_sku", returning the response unchanged.
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.rom.imageVersionListFor
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.galtator.bean.cvm.CloudVM

suspend fun ApiService.fetchImageVersionList(vm: CloudVM): BaseResponseV2<ImageVersionListResp> {
    return imageVersionListFor(vm, "only_sku")
}
