package cn.galtator.cloudphone.cloudspace

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.StorageResponse

import com.galtator.utils.ExpiredTimerUtils

internal class CloudSpaceViewModel: ViewModel() {

    val cloudSpaceState by lazy { MutableLiveData<CloudSpaceState>() }

    /**
     * Both states allow null payloads, so observers must handle a Success without data and an
     * Error without a message.
     */
    sealed class CloudSpaceState {
        data class Error(val message: String? = null): CloudSpaceState()
        data class Success(val data: StorageResponse? = null): CloudSpaceState()
    }

    suspend fun getCloudSpaceInfo() {
        ExpiredTimerUtils.syncServerTime()
        var errorHandled = false
        val res = vmosHttpRequest<BaseResponseV2<StorageResponse>> {
            setApiServer {
                apiService.getStorageInfo()
            }
            setErrorHandler {
                errorHandled = true
                cloudSpaceState.postValue(CloudSpaceState.Error(it.message))
            }
        }
        // A null or not-OK response posts Error with the server message, which may itself be null.
        // Request failures are posted as Error by the handler above and are not posted again here.
        if (res != null && res.isOk()) {
            cloudSpaceState.postValue(CloudSpaceState.Success(res.data))
        } else if (!errorHandled) {
            cloudSpaceState.postValue(CloudSpaceState.Error(res?.msg))
        }
    }
}
