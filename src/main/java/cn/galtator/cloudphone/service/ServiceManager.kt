/*
 * Builds two Retrofit ApiService instances on shared OkHttp settings. The default client has 15 s
 * timeouts and HTTP logging; the other is a long-timeout client. Both are created lazily on first
 * use and share one disk cache. Every request passes first through CommonParamsInterceptor, which
 * stamps token, user and app headers. It then passes through ResponseInterceptor, which reads the
 * body and, on logout codes, logs the user out on the UI thread. ResponseInterceptor relies on
 * those stamped headers to tell replies to an older session apart from replies for the current
 * one.
 */
package cn.galtator.cloudphone.service

import cn.galtator.cloudphone.helper.log.HttpLogger
import cn.galtator.cloudphone.service.vo.BaseResponse
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.efs.sdk.net.OkHttpInterceptor
import com.efs.sdk.net.OkHttpListener
import com.tencent.mars.xlog.Log
import com.galtator.MainApplication
import com.galtator.user.UserManager
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.GzipSource
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * DESC：Service对外提供的方法
 */
object ServiceManager {
    /**
     * Each service is built once, on first access. Because the call adapter is createSynchronous,
     * requests run on the thread that subscribes unless the caller adds a scheduler.
     */
    val retrofit: ApiService by lazy { initService().create(ApiService::class.java) }
    val retrofitLongTime: ApiService by lazy { initServiceLongTime().create(ApiService::class.java) }

    /** Tests and the start point this at a local server; the first commit's host is the default. */
    private val BASE_URL: String = System.getProperty("cloudphone.api.baseUrl", "https://api.cloudphone.example/")

    /**
     * One Cache instance backs both clients, capped at 10 * 1024 * 1024 = 10,485,760 bytes in the
     * internal app cache directory.
     */
    private val httpCache: Cache by lazy { Cache(File(PathUtils.getInternalAppCachePath()), 10 * 1024 * 1024L) }

    private fun initService(): Retrofit {
        Log.i(TAG, "initService: initializing retrofit service with baseUrl=$BASE_URL")
        // 配置对象
        val builder = OkHttpClient.Builder()
            .eventListenerFactory(OkHttpListener.get())
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .cache(httpCache)
            .connectTimeout(15, TimeUnit.SECONDS)

        // 配置拦截器
        builder.addNetworkInterceptor(OkHttpInterceptor())
        builder.addNetworkInterceptor(CacheInterceptor()) //cache interceptor must be the last for the network
        // Application interceptors run in the order added, so CommonParamsInterceptor sees the
        // request first, and ResponseInterceptor and the logger both see the headers it adds.
        builder.addInterceptor(CommonParamsInterceptor())
        builder.addInterceptor(ResponseInterceptor())
        val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        // BODY level logs full request and response bodies as well as headers.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        // Keep credentials out of the HTTP log
        httpLoggingInterceptor.redactHeader(COMMON_PARAMS_TOKEN)
        httpLoggingInterceptor.redactHeader(COMMON_PARAMS_AUTHORIZATION)
        builder.addInterceptor(httpLoggingInterceptor)

        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(builder.build())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * This client has 300 s timeouts and no logging, event listener or OkHttpInterceptor. It
     * shares the default client's Cache instance.
     */
    private fun initServiceLongTime(): Retrofit {
        Log.i(TAG, "initServiceLongTime: initializing long-timeout retrofit service (300s timeout)")
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(
                OkHttpClient.Builder().writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .cache(httpCache)
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .apply {
                        addNetworkInterceptor(CacheInterceptor()) //cache interceptor must be the last for the network
                        // Uses the same application-interceptor order as the default client, so
                        // header stamping and logout handling behave the same apart from timeouts.
                        addInterceptor(CommonParamsInterceptor())
                        addInterceptor(ResponseInterceptor())
                    }
                    .build()
            )
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private const val TAG = "ServiceManager"
    const val CLIENT_TYPE = "clientType"
    const val TERMINAL_TYPE = "terminalType"
    const val COMMON_PARAMS_VERSION_CODE = "appVersion"
    const val COMMON_PARAMS_VERSION_NAME = "versionName"
    const val COMMON_PARAMS_CHANNEL = "channel"
    const val SUPPLIER_TYPE = "supplierType"

    /**
     * 全局统一参数
     */
    const val COMMON_PARAMS_TOKEN = "token"
    const val COMMON_PARAMS_USER_ID = "userId"
    const val COMMON_PARAMS_AUTHORIZATION = "Authorization"

    /**
     * Adds headers to every outgoing request. addHeader appends rather than replaces, so a header
     * the caller already set is sent twice.
     */
    class CommonParamsInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            val token = UserManager.currentUserToken
            // With no token, neither token header is sent; ResponseInterceptor later ignores a
            // 2017 reply to such a request.
            if (token != null) {
                builder.addHeader(COMMON_PARAMS_TOKEN, token)
                builder.addHeader(COMMON_PARAMS_AUTHORIZATION, token)
            }
            // A null or blank userId leaves the header out, which turns off the user-id comparison
            // in isStaleAccountResponse.
            UserManager.currentUserInfo?.userId?.takeIf { it.isNotBlank() }?.let {
                builder.addHeader(COMMON_PARAMS_USER_ID, it)
            }
            builder.addHeader(COMMON_PARAMS_VERSION_CODE, AppUtils.getAppVersionCode().toString())
            builder.addHeader(COMMON_PARAMS_VERSION_NAME, AppUtils.getAppVersionName())
            builder.addHeader(SUPPLIER_TYPE, "-1")
            builder.addHeader(COMMON_PARAMS_CHANNEL, MainApplication.channelName)
            builder.addHeader(TERMINAL_TYPE, if (DeviceUtils.isTablet()) "Pad" else "android")
            builder.addHeader(CLIENT_TYPE, "app")
            return chain.proceed(builder.build())
        }
    }

    /**
     * 响应拦截器：遇到登录失效或未注册的返回码时退出登录
     */
    class ResponseInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originRequest = chain.request()
            // The response comes back up through the logging interceptor and the network stack
            // below this one.
            val mResponse = chain.proceed(originRequest)
            val responseBody = mResponse.body
            // contentLength is -1 when the length is unknown, as with chunked bodies. Only an
            // exact 0 skips the logout check, so a -1 body is still parsed.
            val length = responseBody!!.contentLength()

            val headers = mResponse.headers
            val source = responseBody.source()
            // Buffering through source() keeps the bytes in the body's own buffer, so the clones
            // read below leave the body intact for Retrofit's converter.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                // Decompresses a clone, so the compressed bytes stay in the body buffer; only the
                // local buffer variable is replaced.
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    // 解压数据
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            // Falls back to UTF-8 when the content type is absent or names no charset.
            val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            // If isProbablyUtf8 rejects the bytes, the response goes back untouched with no logout
            // check.
            if (!isProbablyUtf8(buffer)) {
                return mResponse
            }

            if (length != 0L) {
                val body = buffer.clone().readString(charset)
                try {
                    // A body that fails to parse as BaseResponse, or whose code is outside
                    // logoutCodeGroup, leaves the response unchanged; the catch swallows parse
                    // errors.
                    val baseBean = GsonUtils.fromJson(body, BaseResponse::class.java)
                    if (logoutCodeGroup.contains(baseBean.code)) {
                        // Session changes run on the UI thread after this method has returned the
                        // response. Login state is checked again there because it may have changed
                        // in the meantime.
                        ThreadUtils.runOnUiThread {
                            if (!UserManager.isLogin()) return@runOnUiThread
                            if (!isStaleAccountResponse(originRequest, baseBean.code)) {
                                // Both codes log out, but only 2017 shows a toast; code 1000 logs
                                // out without one.
                                if (baseBean.code == LOGIN_TOKEN_INVALID) {
                                    showLoginInvalidToast(baseBean.msg)
                                }
                                UserManager.userAction?.logout()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            return mResponse
        }

        /**
         * Returns true when the reply belongs to a request sent for another session, so it must
         * not log out the current user. For example, a request sent with userId A while the
         * current user is B returns true; a matching userId and token return false.
         */
        private fun isStaleAccountResponse(originRequest: Request, responseCode: Int): Boolean {
            val currentUserInfo = UserManager.currentUserInfo ?: return false
            val requestUserId = originRequest.header(COMMON_PARAMS_USER_ID)
            val currentUserId = currentUserInfo.userId

            if (
                !requestUserId.isNullOrBlank()
                && !currentUserId.isNullOrBlank()
                && requestUserId != currentUserId
            ) {
                Log.w(
                    TAG,
                    "ignore logout response from stale request: requestUserId=$requestUserId, currentUserId=$currentUserId"
                )
                return true
            }

            val requestToken = originRequest.header(COMMON_PARAMS_TOKEN)
            // Only an explicitly invalid token can be treated as a session expiry signal
            if (responseCode == LOGIN_TOKEN_INVALID && requestToken.isNullOrBlank()) {
                Log.d(TAG, "ignore login invalid response from request without token")
                return true
            }

            val currentToken = currentUserInfo.token
            // The token comparison is skipped if either token is blank.
            if (
                !requestToken.isNullOrBlank()
                && !currentToken.isNullOrBlank()
                && requestToken != currentToken
            ) {
                Log.w(TAG, "ignore logout response from stale request: token changed")
                return true
            }
            return false
        }

        private fun showLoginInvalidToast(message: String?) {
            val now = System.currentTimeMillis()
            // Allows one toast per 2,000 ms: of calls at 0 and 1,500 ms only the first shows, and
            // a call at 2,500 ms shows again. The initial 0 lets the first call through.
            if (now - lastLoginInvalidPromptTime < LOGIN_INVALID_PROMPT_INTERVAL) return
            lastLoginInvalidPromptTime = now
            ToastUtils.showShort(
                message?.takeIf { it.isNotBlank() }
                    ?: "\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
            )
        }

        companion object {
            private const val TAG = "ResponseInterceptor"
            private const val LOGIN_INVALID_PROMPT_INTERVAL = 2_000L
            /**
             * Written only from showLoginInvalidToast, which runs inside the UI-thread block.
             */
            private var lastLoginInvalidPromptTime = 0L
            const val LOGIN_TOKEN_INVALID = 2017
            const val UNREGISTER = 1000

            /**
             * A code in this array sends intercept down the UI-thread logout path.
             */
            val logoutCodeGroup = arrayOf(
                LOGIN_TOKEN_INVALID,  // 登录Token失效，需要重新登录
                UNREGISTER          // 未注册
            )
        }
    }
}
