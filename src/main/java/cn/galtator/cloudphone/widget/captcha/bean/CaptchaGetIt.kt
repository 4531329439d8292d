package cn.galtator.cloudphone.widget.captcha.bean

/**
 * A slider puzzle: the background with the hole and the piece (as tall as the background, the
 * piece at its final height), both base64 PNG/JPEG, and the token that names this puzzle.
 */
class CaptchaGetIt(
    var originalImageBase64: String? = null,
    var jigsawImageBase64: String? = null,
    var token: String? = null,
)
