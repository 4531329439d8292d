/*
 * On a failed fetch, pushes three home UI states in fixed order: a Fail carrying the failure
 * message, then Loading, then CVMRefreshing.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.HttpApiResult

class FetchCvmFailureHandler(private val model: HomeViewModel) {
    suspend fun invoke(r: HttpApiResult.Failure) {
        val message = r.message
        model._homeUIState.value = HomeViewModel.HomeUIState.Fail(message)
        model._homeUIState.value = HomeViewModel.HomeUIState.Loading(false, true)
        model._homeUIState.value = HomeViewModel.HomeUIState.CVMRefreshing
    }
}
