package cn.galtator.cloudphone.service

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
}
