package cn.galtator.cloudphone.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galtator.cloudphone.service.vo.PadCodesRequest
import kotlinx.coroutines.launch

/** The players' server calls that outlive a callback: the anti-fraud screenshot of a granted phone. */
class CloudModel : ViewModel() {

    fun antiFraudScreenshot(padCodesRequest: PadCodesRequest) {
        viewModelScope.launch { cn.galtator.cloudphone.activity.antiFraudScreenshot(padCodesRequest) }
    }
}
