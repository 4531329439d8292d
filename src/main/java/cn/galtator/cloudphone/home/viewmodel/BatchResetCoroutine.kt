package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2

import com.galtator.bean.cvm.CloudVM

class BatchResetCoroutine(
    private val vms: List<CloudVM?>,
    private val model: HomeViewModel,
) {
    suspend fun invoke() {
        // Null entries and entries with null isLocalStorage go to this batch.
        val noLocal = vms.filter { it?.isLocalStorage != true }
        if (noLocal.isNotEmpty()) {
            httpCall2 { batchResetResponse(noLocal.filterNotNull()) }
        }

        val localStorage = vms.filter { it?.isLocalStorage == true }
        if (localStorage.isNotEmpty()) {
            httpCall2 { localPadResetResponse(localStorage.filterNotNull()) }
        }

        // A kyy pod is also in one of the batches above, so it gets two reset requests.
        val kyyPodCodes = vms.filter { it?.isKyyPod == true }
        if (kyyPodCodes.isNotEmpty()) {
            httpCall2 { kyyPadResetResponse(kyyPodCodes.filterNotNull()) }
        }

        // Reload happens after every reset call has returned.
        model._homeUIState.value = HomeViewModel.HomeUIState.Loading(false, true)
        model.fetchCVMGroupData(true)
    }
}
