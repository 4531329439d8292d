package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2

import com.galtator.bean.cvm.CloudVM

class BatchResetCoroutine(
    private val vms: List<CloudVM?>,
    private val model: HomeViewModel,
) {
    suspend fun invoke() {
        // Null entries and phones that are neither local-storage nor kyy pods go to this batch.
        val noLocal = vms.filter { it?.isLocalStorage != true && it?.isKyyPod != true }
        if (noLocal.isNotEmpty()) {
            httpCall2 { batchResetResponse(noLocal.filterNotNull()) }
        }

        val localStorage = vms.filter { it?.isLocalStorage == true }
        if (localStorage.isNotEmpty()) {
            httpCall2 { localPadResetResponse(localStorage.filterNotNull()) }
        }

        // Kyy pods are left out of the batches above and reset only here.
        val kyyPodCodes = vms.filter { it?.isKyyPod == true }
        if (kyyPodCodes.isNotEmpty()) {
            httpCall2 { kyyPadResetResponse(kyyPodCodes.filterNotNull()) }
        }

        // Reload happens after every reset call has returned.
        model._homeUIState.value = HomeViewModel.HomeUIState.Loading(false, true)
        model.fetchCVMGroupData(true)
    }
}
