package cn.galtator.cloudphone.mine.granttransfer.transfer

import androidx.lifecycle.ViewModel
import cn.galtator.cloudphone.mine.granttransfer.DeviceRecipient
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vmosService
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.MakeOverEquipmentsRequest
import com.galtator.bean.cvm.CloudVM
import com.britenia.ability.utils.MD5
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

class TransferViewModel : ViewModel() {
    val vmList = MutableStateFlow<List<CloudVM>>(mutableListOf())

    fun transfer(recipient: DeviceRecipient, password: String?, verifyCode:Int?,clearDataFlag: Int): Flow<Unit> = flow<Unit> {

        val myReq = MakeOverEquipmentsRequest().apply {
            equipmentIds = vmList.value.map { it.equipmentId }
            recipientType = recipient.type
            recipientUserId = recipient.userId
            makeOverMobilePhone = recipient.phone
            loginPwd = MD5.getMessageDigest(password?.toByteArray())
            this.verifyCode = verifyCode
            this.clearDataFlag =  clearDataFlag
        }

        var failure: String? = null
        val resp =
            vmosHttpRequest<BaseResponse> {
                apiServer = { vmosService.makeOverEquipments(myReq) }
                errorHandler = { failure = it.message }
            }
        if (resp?.isOk == true) {
            emit(Unit)
        } else {
            throw Exception(failure)
        }

    }
}
