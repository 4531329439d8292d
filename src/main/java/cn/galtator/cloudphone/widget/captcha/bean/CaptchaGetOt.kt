package cn.galtator.cloudphone.widget.captcha.bean

/** Body of captcha/get: which kind of captcha to make. */
class CaptchaGetOt(
    var captchaType: String = "blockPuzzle",
)
