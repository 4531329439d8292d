/*
 * Uploads the given cloud-phone order from the view model's coroutine scope, passes failures to
 * handleUpdateSortFailure and logs only a non-null response.
 */
package cn.galtator.cloudphone.home.viewmodel

import androidx.lifecycle.viewModelScope
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.launch

/**
 * 调用接口把云机排序信息上传到服务
 */
fun HomeViewModel.updateSort(sortedList: List<String>) {
    // Because the upload runs in viewModelScope, it is cancelled when the view model is cleared.
    viewModelScope.launch {
        val response: BaseResponse? = vmosHttpRequest {
            apiServer = { ServiceManager.retrofit.updateSort(sortedList) }
            errorHandler = { handleUpdateSortFailure(this@updateSort, it) }
        }
        // A null response ends the coroutine without logging.
        if (null == response) {
            return@launch
        }
        Log.i("HomeViewModel", "updateSort success${response}")
    }
}
