package com.galnolix.armrtc.v2.http

/**
 * 携带状态码的 HTTP 请求失败异常。
 *
 * @property statusCode 负数表示客户端侧原因（见 [CODE_NETWORK] 等）。
 */
class HttpException(
    val statusCode: Int,
    message: String,
    cause: Throwable? = null,
) : RuntimeException(message, cause) {
    /**
     * Client-side codes are negative, so they never collide with real HTTP status codes.
     */
    companion object {
        /** 响应体无法反序列化。 */
        const val CODE_DESERIALIZE = -1
        /** 响应体为空。 */
        const val CODE_EMPTY_DATA = -2
        /** 网络错误。 */
        const val CODE_NETWORK = -3
    }
}
