/*
 * Either a Success carrying data, status and message, or one of four Failure kinds, each exposing
 * its message.
 */
package cn.galtator.cloudphone.service

import cn.galtator.cloudphone.service.vo.BaseResponse

/**
 * Outcome of one API call, see [convertApiResp].
 */
sealed class HttpApiResult<out T> {

    data class Success<out T>(val data: T, val status: Int, val message: String?) : HttpApiResult<T>()

    sealed class Failure(open val message: String?) : HttpApiResult<Nothing>() {

        /** The server answered with a code other than success. */
        class ApiRespFailure(val cause: String?, val respCode: Int, val response: BaseResponse?) : Failure(cause) {
            /**
             * Same value as respCode under a second name.
             */
            val errorCode: Int get() = respCode
        }

        class NetWorkFailure(cause: String?) : Failure(cause)

        class WithoutNetWorkFailure(cause: String?) : Failure(cause)

        /**
         * Keeps the exception e alongside its message.
         */
        class JsonParseFailure(val cause: String?, val e: Exception) : Failure(cause)

        /**
         * Prints only the class name and message, e.g. NetWorkFailure(message=timeout).
         */
        override fun toString(): String = "${javaClass.simpleName}(message=$message)"
    }
}
