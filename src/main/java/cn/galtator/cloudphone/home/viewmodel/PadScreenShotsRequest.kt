/*
 * Requests screenshots for the given cloud phones through the supplied ApiService's
 * padScreenShots2, returning its response as received.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.PadInfo
import cn.galtator.cloudphone.service.vo.PadTaskRequest2
import cn.galtator.cloudphone.service.vo.PadTaskResponse

import com.galtator.bean.cvm.CloudVM

class PadScreenShotsRequest(private val vms: List<CloudVM>) {
    suspend fun invoke(service: ApiService): BaseResponseV2<PadTaskResponse?> {

        return service.padScreenShots2(PadTaskRequest2(vms.map {
            // Each phone contributes one PadInfo pairing its pad code with supplierType; a null
            // padCode throws.
            PadInfo(it.padCode!!, it.supplierType)
        }))
    }
}
