/*
 * Fetches two goods lists from the API on request and passes each outcome to collectors as a
 * one-shot event. Each fetch runs in the view model's scope and sends either a success holding the
 * list or a failure wrapping the error message into a buffered channel.
 */
package cn.galtator.cloudphone.mine

import android.accounts.NetworkErrorException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BeanGoodListResponse
import cn.galtator.cloudphone.service.vo.VolcanoTimeGoodsResponse
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MyBeansViewModel : ViewModel() {

    /**
     * A channel read through receiveAsFlow gives each result to one collector only, and the buffer
     * keeps results that arrive before anyone collects.
     */
    private val _beanGoodList = Channel<Result<List<BeanGoodListResponse.DataBean>>>(Channel.BUFFERED)
    val beanGoodList = _beanGoodList.receiveAsFlow()

    fun fetchBeanGoodList() {
        viewModelScope.launch {
            val result = vmosHttpRequest<BeanGoodListResponse> {
                setApiServer { beanGoodListApiServer() }
                // trySend does not suspend, and it fails instead of waiting when the buffer is
                // full.
                setErrorHandler { _beanGoodList.trySend(Result.failure(NetworkErrorException(it.message))) }
            } ?: return@launch
            // A null data field becomes an empty list, so collectors still get a success with zero
            // items.
            _beanGoodList.send(Result.success(result.data ?: mutableListOf()))
        }
    }

    private val _volcanoTimeGoods = Channel<Result<List<VolcanoTimeGoodsResponse.Data>>>(Channel.BUFFERED)
    val volcanoTimeGoods = _volcanoTimeGoods.receiveAsFlow()

    fun fetchVolcanoTimeGoods() {
        viewModelScope.launch {
            val result = vmosHttpRequest<VolcanoTimeGoodsResponse> {
                setApiServer { volcanoTimeGoodsApiServer() }
                setErrorHandler { _volcanoTimeGoods.trySend(Result.failure(NetworkErrorException(it.message))) }
            } ?: return@launch
            // Same flow as the bean list, with its own channel so the two results never mix.
            _volcanoTimeGoods.send(Result.success(result.data ?: mutableListOf()))
        }
    }

    private suspend fun beanGoodListApiServer() = apiService.getBeanGoodList()

    private suspend fun volcanoTimeGoodsApiServer() = apiService.getVolcanoTimeGoods()
}
