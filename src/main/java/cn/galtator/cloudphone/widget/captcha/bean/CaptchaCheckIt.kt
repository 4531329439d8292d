package cn.galtator.cloudphone.widget.captcha.bean

/** Answer of captcha/check: whether the piece fits the hole. */
class CaptchaCheckIt(
    var result: Boolean = false,
)
