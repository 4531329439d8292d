package cn.galtator.cloudphone.widget.captcha.util

/** Captcha answer payload wrapped by the server. */
class Input<T>(
    var repData: T? = null,
)
