/*
 * Configures an HttpRequestScope to redeem an activation code: it registers the API call that
 * sends the held request, and an error handler that reports failures through the view model.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiProvider
import cn.galtator.cloudphone.service.HttpRequestScope
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeRequest
import com.tencent.mars.xlog.Log

/**
 * 兑换激活码
 */
class ExchangeActivationCodeRequestBlock(
    private val request: ExchangeActiveCodeRequest,
    private val model: KeyViewModel
) : (HttpRequestScope<BaseResponse>) -> Unit {

    override fun invoke(requestScope: HttpRequestScope<BaseResponse>) {
        requestScope.call {
            ApiProvider.cloudPhoneApi().exchangeActiveCode(request)
        }

        // Only the failure path updates exchangeState here, carrying the failure's error.
        requestScope.onError { failure ->
            model.exchangeState.postValue(KeyViewModel.ExchangeState.ExchangeStateFailure(failure.error))
            Log.e("KeyViewModel", "$failure")
        }
    }
}
