/*
 * Reloads device groups with the current search keyword and suspends until that job completes.
 */
package cn.galtator.cloudphone.home.viewmodel

private suspend fun HomeViewModel.deviceListV2AutoRefreshJoin() {
    fetchCVMGroupData(searchKeyword = deviceListV2SearchKeyword, reportBaseLoadingState = true).join()
}
