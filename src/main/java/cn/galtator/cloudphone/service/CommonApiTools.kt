/*
 * Runs a suspend API call on the IO dispatcher and turns its outcome into an HttpApiResult: no
 * network, a non-success body code, a thrown exception, or success. vmosHttpRequest builds a
 * Receiver from a DSL block, sends its apiServer call through convertApiResp, and returns the
 * response body or null.
 */
package cn.galtator.cloudphone.service

import cn.galtator.cloudphone.service.vo.BaseResponse
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonParseException
import com.britenia.ability.utils.AppContext
import com.galtator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.HttpException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

/**
 * Only a body code of 200 counts as success, so a code of 201 goes to ApiRespFailure.
 */
private val successRespCode = setOf(HttpURLConnection.HTTP_OK)

/**
 * 转换api响应为 Result
 * @param block suspend 请求函数
 * @return 转换后的请求结果[HttpApiResult]
 */
suspend fun <T : BaseResponse> convertApiResp(
    block: suspend () -> T,
): HttpApiResult<out T> = withContext(Dispatchers.IO) {
    try {
        // This check runs before block, so no request is sent while offline.
        if (!NetworkUtils.isAvailable()) {
            val msg = AppContext.getContext().getString(R.string.no_network_connected)
            return@withContext HttpApiResult.Failure.WithoutNetWorkFailure(msg)
        }
        val response: T = block()
        // The code comes from the response body, so an HTTP 200 reply that carries code 500 still
        // becomes ApiRespFailure.
        when (val code = response.code) {
            in successRespCode -> {
                return@withContext HttpApiResult.Success(
                    data = response,
                    status = code,
                    message = response.msg,
                )
            }

            else -> {
                return@withContext HttpApiResult.Failure.ApiRespFailure(
                    cause = response.msg,
                    respCode = code,
                    response = response,
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Retrofit's HttpException and any unmatched exception share the request_failure message,
        // and timeouts get commons_net_err. Only JSON errors keep the exception as the cause.
        when (e) {
            is HttpException ->
                return@withContext HttpApiResult.Failure.NetWorkFailure(AppContext.getContext().getString(R.string.request_failure))

            is SocketTimeoutException ->
                return@withContext HttpApiResult.Failure.NetWorkFailure(AppContext.getContext().getString(R.string.commons_net_err))

            is JSONException,
            is JsonParseException,
            ->
                return@withContext HttpApiResult.Failure.JsonParseFailure(
                    cause = AppContext.getContext().getString(R.string.josn_parse_failure),
                    e,
                )

            else ->
                return@withContext HttpApiResult.Failure.NetWorkFailure(AppContext.getContext().getString(R.string.request_failure))
        }
    }
}

/**
 * vmos http 请求封装
 * @param block 请求函数
 * @return T?
 */
suspend inline fun <reified T : BaseResponse> vmosHttpRequest(
    block: Receiver<T>.() -> Unit,
): T? {
    val receiver = Receiver<T>().apply(block)
    // apiServer is invoked inside convertApiResp, so if block never set it, the !! throws there
    // and the call becomes a NetWorkFailure.
    when (val result = convertApiResp { receiver.apiServer!!() }) {
        is HttpApiResult.Failure -> {
            // Every failure returns null, and errorHandler, when set, receives the failure first.
            receiver.errorHandler?.invoke(result) ?: return null
            return null
        }

        is HttpApiResult.Success -> {
            return result.data
        }
    }
}
