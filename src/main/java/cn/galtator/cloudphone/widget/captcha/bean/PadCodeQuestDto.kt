/*
 * Request body holding a single pad code, null until a caller sets it.
 */
package cn.galtator.cloudphone.widget.captcha.bean

data class PadCodeQuestDto(
    var padCode: String? = null,
)
