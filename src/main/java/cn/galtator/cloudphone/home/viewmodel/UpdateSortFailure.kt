/*
 * Turns a failed sort update into a Fail UI state that carries the failure message.
 */
package cn.galtator.cloudphone.home.viewmodel

import cn.galtator.cloudphone.service.HttpApiResult

internal fun handleUpdateSortFailure(
    model: HomeViewModel,
    failure: HttpApiResult.Failure,
) {
    model._homeUIState.value = HomeViewModel.HomeUIState.Fail(failure.message)
}
