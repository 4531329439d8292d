/*
 * Reboots cloud phones in two batches split by isLocalStorage, then sets the home UI to a loading
 * state and reloads group data.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.httpCall2

import com.galtator.bean.cvm.CloudVM

class BatchRebootCoroutine(
    private val cloudVms: List<CloudVM>,
    private val model: HomeViewModel,
    private val changeIp: Boolean,
) {
    suspend fun invoke(): Unit {
        // isLocalStorage follows the supplier type, so each phone lands in exactly one of the two
        // batches.
        val localStorage = cloudVms.filter { it.isLocalStorage == true }
        if (localStorage.isNotEmpty()) {
            val codes = localStorage.map { it.padCode!! }
            rebootLocalStorageVms(localStorage)
        }

        // Phones whose isLocalStorage is null match neither filter and are skipped.
        val unlocal = cloudVms.filter { it.isLocalStorage == false }
        if (unlocal.isNotEmpty()) {
            // changeIp is passed only to this batch.
            httpCall2 { batchRebootResponse(unlocal, changeIp) }
        }

        model._homeUIState.value = HomeViewModel.HomeUIState.Loading(false, true)
        model.fetchCVMGroupData(true)
    }
}
