/*
 * Sends an expand or renew request through httpCall2 and turns the response into a single
 * CloudSpaceExpandState posted to cloudSpaceExpandState, which the cloud-space pages observe to
 * toast and close.
 */
package cn.galtator.cloudphone.cloudspace

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SpaceExpandRequest
import cn.galtator.cloudphone.service.vo.SpaceRenewalRequest

/** Expands or renews the cloud space and tells the page how it went. */
class CloudSpaceExpandViewModel : ViewModel() {

    /**
     * postValue lets the suspend calls publish from any thread. If several results are posted
     * close together, observers may see only the last one.
     */
    val cloudSpaceExpandState by lazy { MutableLiveData<CloudSpaceExpandState>() }

    sealed class CloudSpaceExpandState {
        object Success : CloudSpaceExpandState()
        data class Error(val msg: String?) : CloudSpaceExpandState()
    }

    suspend fun executeSpaceExpand(request: SpaceExpandRequest) =
        post(httpCall2 { expandCloudSpace(request) })

    suspend fun executeSpaceRenewal(request: SpaceRenewalRequest) =
        post(httpCall2 { renewalCloudSpace(request) })

    /**
     * Error carries the server's msg, which may be null; the pages substitute a retry text in that
     * case.
     */
    private fun post(resp: BaseResponseV2<Any>) {
        cloudSpaceExpandState.postValue(
            if (resp.isOk()) CloudSpaceExpandState.Success else CloudSpaceExpandState.Error(resp.msg)
        )
    }
}
