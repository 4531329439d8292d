package cn.galtator.cloudphone.widget.captcha.bean

/** Body of captcha/check: the puzzle's token and where the piece was let go (background pixels). */
class CaptchaCheckOt(
    var token: String? = null,
    var pointX: Int = 0,
    var captchaType: String = "blockPuzzle",
)
