package cn.galtator.cloudphone.service

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor: a request that declares a Cache-Control header (see the @Headers of
 * ApiService) gets it on its response too, so the OkHttp cache keeps the answer that long.
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val cacheControl = request.header("Cache-Control")
        if (cacheControl.isNullOrEmpty()) return response
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", cacheControl)
            .build()
    }
}
