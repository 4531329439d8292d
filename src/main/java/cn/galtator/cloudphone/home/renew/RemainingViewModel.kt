/*
 * Loads the renewal options of one cloud good over HTTP, turns each priced time option into a
 * display row with its total and per-day price, and publishes the result to renewLiveData.
 * RequestBlock sets up the request with the API call and an error handler, which posts Error. The
 * raw wrapper is also returned to the caller.
 */
package cn.galtator.cloudphone.home.renew

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.ServiceManager
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.RenewVmDataBeanWrapper

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.tencent.mars.xlog.Log
import com.galtator.utils.ex.formatMoney
import com.galtator.utils.ex.toDays

import java.math.BigDecimal

class RemainingViewModel : ViewModel() {

    /**
     * 续费的 LiveData
     */
    val renewLiveData by lazy { MutableLiveData<RenewUiState>() }

    companion object {
        const val TAG = "RemainingViewModel"
    }

    /**
     * 加载续费相关的数据
     */
    suspend fun loadRenewData(goodId: Int, configId: Int): RenewVmDataBeanWrapper? {
        // The request is run through RequestBlock and may come back null.
        val wrapper = vmosHttpRequest(RequestBlock(goodId, configId))
        // A null or failed wrapper posts Error. If data or goodTimeList is null, nothing is posted
        // at all.
        if (wrapper?.isOk() == true) {
            val data: CloudGood? = wrapper.data
            data?.goodTimeList?.let { goodTimeList ->
                // 将结果为 null 的过滤掉
                val remainingDataList = goodTimeList.map {
                    var result: RemainingData? = null
                    // 1. 实际价格
                    // 2. 每天价格，保留两位小数，舍去多余位数
                    val price = it.goodPrice?.toBigDecimal()?.formatMoney()
                    if (price != null) {
                        val goodTime = it.goodTime
                        if (goodTime != null) {
                            val days = goodTime.toDays()
                            val priceDay = try {
                                // The per-day price keeps two decimals and drops the rest. For
                                // example, 10 over 3 days gives 3.33, and 30.00 over 30 days gives
                                // 1.00.
                                price.divide(days.toString().toBigDecimal(), 2, BigDecimal.ROUND_DOWN)
                            } catch (e: Exception) {
                                Log.e(TAG, "price:$price, days:$days, $it, ${ThrowableUtils.getFullStackTrace(e)}")
                            }
                            // The title joins the month name of the good with the option's own
                            // name.
                            result = RemainingData(
                                "${data.goodMonthName} ${it.goodName}",
                                StringUtils.getString(R.string.format_rmb, price),
                                StringUtils.getString(R.string.format_rmb_days, priceDay),
                                it
                            )
                        } else {
                            Log.w("Utils", "Warning: goodTime is null")
                        }
                    } else {
                        Log.w("Utils", "Warning: goodPrice is null")
                    }
                    result
                }
                // Skipped options are removed here. An empty list still posts Loaded.
                renewLiveData.postValue(RenewUiState.Loaded(remainingDataList.filterNotNull().toList()))
            }
        } else {
            renewLiveData.postValue(RenewUiState.Error)
        }
        // The wrapper is returned whether loading succeeded or not.
        return wrapper
    }

    /**
     * It is an inner class so its error handler can post to renewLiveData.
     */
    private inner class RequestBlock(private val goodId: Int, private val configId: Int) :
        (Receiver<RenewVmDataBeanWrapper>) -> Unit {

        override fun invoke(httpRequestScope: Receiver<RenewVmDataBeanWrapper>) {
            httpRequestScope.setApiServer {
                RenewVmDataBeanWrapper(ServiceManager.retrofit.getCloudMonthGoodById(goodId, configId))
            }
            httpRequestScope.setErrorHandler {
                Log.e("RenewPresenter", it.toString())
                renewLiveData.postValue(RenewUiState.Error)
            }
        }
    }
}
