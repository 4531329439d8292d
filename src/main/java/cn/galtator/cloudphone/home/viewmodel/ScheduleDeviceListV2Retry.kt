/*
 * Waits retryDelay milliseconds, then refetches the device group data with the captured flags and
 * keyword, with cache reading enabled.
 */
package cn.galtator.cloudphone.home.viewmodel

import kotlinx.coroutines.delay

internal class ScheduleDeviceListV2Retry(
    private val retryDelay: Long,
    private val model: HomeViewModel,
    private val showLoading: Boolean,
    private val showRefresh: Boolean,
    private val searchKeyword: String?
) {

    suspend operator fun invoke() {
        delay(retryDelay)
        // The refetch is skipped when mForeground is false or null once the delay ends.
        if (model.mForeground.value == true) {
            model.fetchCVMGroupData(
                showLoading = showLoading,
                showRefresh = showRefresh,
                searchKeyword = searchKeyword,
                showReadCache = true
            )
        }
    }
}
