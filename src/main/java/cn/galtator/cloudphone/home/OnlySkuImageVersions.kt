package cn.galtator.cloudphone.home

import cn.galtator.cloudphone.home.rom.imageVersionListFor
import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.ImageVersionListResp

import com.galtator.bean.cvm.CloudVM

/** 按 only_sku 拉取镜像版本列表。 */
private suspend fun imageVersionListOnlySku(
    service: ApiService,
    vm: CloudVM,
): BaseResponseV2<ImageVersionListResp> = service.imageVersionListFor(vm, "only_sku")
