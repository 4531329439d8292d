package cn.galtator.cloudphone.service

import com.blankj.utilcode.util.ToastUtils

/**
 * Holds the call and the failure handler of one [vmosHttpRequest]; set either as properties or
 * through setApiServer/setErrorHandler.
 */
class Receiver<T> {
    var apiServer: (suspend () -> T)? = null
    var errorHandler: ((HttpApiResult.Failure) -> Unit)? = null

    @JvmName("apiServer")
    fun setApiServer(block: suspend () -> T) {
        apiServer = block
    }

    @JvmName("errorHandler")
    fun setErrorHandler(block: (HttpApiResult.Failure) -> Unit) {
        errorHandler = block
    }

    /** The call form `apiServer { … }` (the login screens). */
    @JvmName("apiServerBlock")
    fun apiServer(block: suspend () -> T) = setApiServer(block)

    /** The call form `errorHandler { … }` (the login screens). */
    @JvmName("errorHandlerBlock")
    fun errorHandler(block: (HttpApiResult.Failure) -> Unit) = setErrorHandler(block)

    /** The call form `onRequest { … }` (the purchase tab). */
    fun onRequest(block: suspend () -> T) = setApiServer(block)

    /** The call form `onNetworkError { … }` (the purchase tab). */
    fun onNetworkError(block: (HttpApiResult.Failure) -> Unit) = setErrorHandler(block)

    companion object {
        /**
         * Shows why a request failed. An expired login needs nothing here: ServiceManager's
         * interceptor has already sent the user to the login screen.
         */
        @JvmStatic
        fun goLogin(failure: HttpApiResult.Failure) {
            if (failure is HttpApiResult.Failure.ApiRespFailure &&
                ServiceManager.ResponseInterceptor.logoutCodeGroup.contains(failure.respCode)
            ) return
            failure.message?.let { ToastUtils.showShort(it) }
        }
    }
}
