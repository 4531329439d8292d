/*
 * An exception wraps a ServiceError whose text becomes its message; the secondary constructors
 * build a message-only or a code-plus-message error.
 */
package cn.galtator.cloudphone.service

/** A failed server call, carrying what went wrong. */
class ServiceException(val result: ServiceError) : Exception(result.toString()) {
    constructor(message: String?) : this(ServiceError.ServiceErrorInfo.ServiceErrorMessage(message))
    constructor(code: Int, message: String?) : this(ServiceError.ServiceErrorInfo.ServiceErrorCode(code, message))
}

sealed class ServiceError {
    sealed class ServiceErrorInfo : ServiceError() {
        /** The server answered this code. */
        data class ServiceErrorCode(val code: Int, val msg: String?) : ServiceErrorInfo() {
            /**
             * Falls back to the code as text when msg is null, e.g. "500".
             */
            override fun toString() = msg ?: code.toString()
        }

        data class ServiceErrorMessage(val msg: String?) : ServiceErrorInfo() {
            override fun toString() = msg.orEmpty()
        }
    }
}
