/*
 * Fetches the detail for one goodMonthId over HTTP as a cold Flow that emits it at most once per
 * collection.
 */
package cn.galtator.cloudphone.create.detail

import androidx.lifecycle.ViewModel
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.GoodMonthDetailData
import cn.galtator.cloudphone.service.vo.GoodMonthDetailsNewResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CvmDetailViewModel : ViewModel() {

    fun fetchCvmDetail(goodMonthId: String): Flow<GoodMonthDetailData> = flow {
        val response = vmosHttpRequest<GoodMonthDetailsNewResponse> {
            onRequest {
                apiService.getGoodMonthDetailsNew(goodMonthId)
            }
            onFailure {
                // A request failure becomes an exception carrying its message, which ends the flow
                // with an error for the collector.
                throw Exception(it.message)
            }
        }
        // A null response completes the flow without emitting, while a response lacking data
        // throws instead.
        response ?: return@flow
        response.data ?: throw Exception()
        emit(response.data!!)
    }
}
