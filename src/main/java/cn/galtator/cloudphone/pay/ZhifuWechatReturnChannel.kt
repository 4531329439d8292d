package cn.galtator.cloudphone.pay

/** Receives the extMsg returned from the WeChat mini program. */
object ZhifuWechatReturnChannel {
    /**
     * Volatile, so a callback set on one thread is visible to others.
     */
    @Volatile
    var onExtMsgFromMiniProgram: ((String) -> Unit)? = null
}
