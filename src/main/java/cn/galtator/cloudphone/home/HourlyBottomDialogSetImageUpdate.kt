/*
 * Fetches the image version list for the shown cloud VM through imageVersionListFor, always
 * passing the fixed mode "only_sku".
 */
package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.rom.imageVersionListFor
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ImageVersionListResp

import com.galtator.bean.cvm.CloudVM

internal suspend fun ApiService.imageVersionListResp(
    curShowCVM: CloudVM,
): BaseResponseV2<ImageVersionListResp> = imageVersionListFor(curShowCVM, "only_sku")
