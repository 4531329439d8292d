/*
 * Loads cloud-phone goods and their configuration options, turns one config's time options into
 * display items, and places hourly orders. Every result is published through LiveData with
 * postValue, so the suspend functions and any background caller can publish without switching
 * threads. loadConfigs fills configsL and avatarL. filterGoodTimes then converts one config into
 * goodTimesL items and hands its icons to postImageDatas for imageDatasL. payHourly moves the
 * given PayManager's payStatus from paying to a yes or no outcome, and puts the server code in
 * payHourlyL on failure.
 */
package cn.galtator.cloudphone.create.cvm

import android.accounts.NetworkErrorException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.adapter.GoodTimeItem
import cn.galtator.cloudphone.create.adapter.GoodTimeItem.HourlyGoodTimeItem
import cn.galtator.cloudphone.create.adapter.GoodTimeItem.MonthlyGoodTimeItem
import cn.galtator.cloudphone.create.adapter.ImageDataItem
import cn.galtator.cloudphone.create.request.CreateCvmRequest
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayStatus
import cn.galtator.cloudphone.service.ServiceException
import cn.galtator.cloudphone.service.ServiceHolder
import cn.galtator.cloudphone.service.requestApi
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.CloudGoodListResp
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.GoodMonthDetailData
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.j1
import com.tencent.mars.xlog.Log
import com.galtator.utils.ex.convertGoodTime
import com.galtator.utils.ex.toPriceDecimal
import com.britenia.ability.foundation.message.eventbus.BusEvent
import com.britenia.ability.foundation.message.eventbus.EventBus
import com.britenia.ability.utils.ResUtils
import java.math.BigDecimal
import kotlinx.coroutines.launch

class CvmViewModel : ViewModel() {

    companion object {
        const val TAG = "CvmViewModel"
    }

    /**
     * Holds either the goods list or an exception: NetworkErrorException when the request's
     * onError fires, ServiceException when the server replies but is not ok or has no data.
     */
    val goodsL: MutableLiveData<Result<MutableList<CloudGood>>> by lazy { MutableLiveData() }
    val configsL: MutableLiveData<MutableList<Config>> by lazy { MutableLiveData() }
    val goodTimesL: MutableLiveData<MutableList<GoodTimeItem>> by lazy { MutableLiveData() }
    val avatarL: MutableLiveData<String> by lazy { MutableLiveData() }
    val imageDatasL: MutableLiveData<MutableList<ImageDataItem>> by lazy { MutableLiveData() }
    /**
     * Receives the server response code only when an hourly create request fails.
     */
    val payHourlyL: MutableLiveData<Int> by lazy { MutableLiveData() }

    suspend fun fetchGoodsList() {
        val res = vmosHttpRequest<MutableList<CloudGood>> {
            request { ServiceHolder.apiService().getGoodsList() }
            onError {
                Log.e(TAG, it.toString())
                Log.w("Utils", "Warning: " + it.message())
                goodsL.postValue(Result.failure(NetworkErrorException(it.message())))
            }
        } ?: return
        if (res.isOk() && res.data != null) {
            goodsL.postValue(Result.success(res.data))
        } else {
            goodsL.postValue(Result.failure(ServiceException(res.msg)))
        }
    }

    /**
     * Despite being suspend, this posts PAYING_HOURLY and launches the order in viewModelScope,
     * then returns at once. The outcome arrives later through payStatus, and the work is cancelled
     * if the ViewModel is cleared. goodId is sent as a string and id becomes businessId.
     */
    suspend fun payHourly(
        payManager: PayManager,
        price: Int,
        count: Int,
        goodId: Int,
        id: Int
    ) {
        payManager.payStatus.postValue(PayStatus.PAYING_HOURLY)
        viewModelScope.launch {
            val baseResponse = requestApi {
                createCvm(
                    CreateCvmRequest(
                        goodId = goodId.toString(),
                        number = count,
                        price = price,
                        businessId = id
                    )
                )
            }
            // On success the status, a toast and a "createCvmSuccess" bus event follow. On failure
            // the code goes to payHourlyL before PAY_HOURLY_NO is posted.
            if (baseResponse.isOk()) {
                payManager.payStatus.postValue(PayStatus.PAY_HOURLY_YES)
                ToastUtils.W(ResUtils.getString(R.string.create_cvm_success))
                EventBus.getInstance().dispatcher().post(BusEvent("createCvmSuccess"))
            } else {
                payHourlyL.postValue(baseResponse.code)
                payManager.payStatus.postValue(PayStatus.PAY_HOURLY_NO)
            }

        }
    }

    /**
     * Each time option becomes a monthly or hourly item. Options that are neither, or whose item
     * construction throws, map to null and are dropped by filterNotNull, so the posted list can be
     * shorter than config.goodTimes.
     */
    fun filterGoodTimes(config: Config) {
        val times = config.goodTimes
        if (times != null) {
            val changePrice = times.map {
                var goodTimeItem: GoodTimeItem? = null
                if (it.isMonthly()) {
                    try {
                        // The monthly price goes through
                        // BigDecimal.valueOf(goodPrice.toLong()).toPriceDecimal(), and time
                        // through convertGoodTime. Either field shows "==" when its source value
                        // is missing.
                        goodTimeItem = MonthlyGoodTimeItem(
                            price = it.goodPrice?.let { goodPrice -> BigDecimal.valueOf(goodPrice.toLong())
                                .toPriceDecimal()?.toString() } ?: "==",
                            time = it.goodTime?.let { goodTime -> convertGoodTime(goodTime).toString() } ?: "=="
                        ).apply {
                            recommendContent = it.recommendContent
                            originData = it
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, j1.a(e))
                    }
                } else if (it.isHourly()) {
                    try {
                        // The hourly item keeps the raw integer price, defaults it to 0 when
                        // missing, and always starts unchecked.
                        goodTimeItem = HourlyGoodTimeItem(price = it.goodPrice ?: 0).apply {
                            recommendContent = it.recommendContent
                            checked = false
                            originData = it
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, j1.a(e))

                    }
                }
                return@map goodTimeItem
            }.filterNotNull()
            goodTimesL.postValue(changePrice.toMutableList())
            // Icons are published only on this branch. When goodTimes is null, imageDatasL keeps
            // its previous value.
            config.icons?.let { postImageDatas(it) }
        } else {
            Log.w(TAG, "filterGoodTimes is null")
            goodTimesL.postValue(mutableListOf())
        }
    }

    suspend fun loadConfigs(goodMonthId: String) {
        val data = vmosHttpRequest<CloudGoodListResp> {
            request { ServiceHolder.apiService().getConfigs(goodMonthId) }
            onError {
                Log.e(TAG, it.toString())
                ToastUtils.W(it.message())
            }
        } ?: return

        // configs is a copy of the server list. When the reply is not ok or lacks configs, an
        // empty list is posted and avatarL is left unchanged.
        if (data.isOk() && data.data != null && data.data.configs != null) {
            configsL.postValue(data.data.configs.toMutableList())
            avatarL.postValue(data.data.androidVersionAvatar)
        } else {
            configsL.postValue(mutableListOf())
        }
    }

    /**
     * Icons missing either a url or a name are skipped. The list is posted even when it ends up
     * empty.
     */
    fun postImageDatas(iconsList: List<GoodMonthDetailData.Config.Icon>) {
        val imageDataItems = mutableListOf<ImageDataItem>()
        for (icon in iconsList) {
            val imageUrl = icon.url
            val imageName = icon.name
            if (imageUrl != null && imageName != null) {
                imageDataItems.add(ImageDataItem(imageUrl, imageName))
            }

        }
        imageDatasL.postValue(imageDataItems)
    }

}
