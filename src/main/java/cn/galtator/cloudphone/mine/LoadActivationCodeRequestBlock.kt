/*
 * Configures an HttpRequestScope to fetch the goods details tied to an activation code: the
 * registered call queries the API with that code, and the error handler posts a failure state to
 * loadActivationCodeState and logs it.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.ApiProvider
import cn.galtator.cloudphone.service.HttpRequestScope
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse
import com.tencent.mars.xlog.Log

/**
 * 激活码详情
 */
class LoadActivationCodeRequestBlock(
    private val activationCode: String,
    private val model: KeyViewModel
) : (HttpRequestScope<BaseResponseV2<GetGoodInfoByActiveCodeResponse>>) -> Unit {

    override fun invoke(requestScope: HttpRequestScope<BaseResponseV2<GetGoodInfoByActiveCodeResponse>>) {
        requestScope.call {
            ApiProvider.cloudPhoneApi().getGoodInfoByActiveCode(activationCode)
        }

        requestScope.onError { failure ->
            model.loadActivationCodeState.postValue(KeyViewModel.LoadActivationCodeState.LoadActivationCodeStateFailure(failure.error))
            // Uses the same KeyViewModel log tag as the exchange block.
            Log.e("KeyViewModel", "$failure")
        }
    }
}
