/*
 * Holds one cloud VM and, when invoked with an ApiService, fetches its V2 operation state,
 * widening the Int equipmentId to Long.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.DeviceListV2OperationState

import com.galtator.bean.cvm.CloudVM

internal class OperationStateRequest(private val target: CloudVM) {

    suspend operator fun invoke(service: ApiService): BaseResponseV2<DeviceListV2OperationState> {
        return service.userCVMOperationStateV2(target.equipmentId.toLong())
    }
}
