package cn.galtator.cloudphone.service.vo

/**
 * 升级 ROM 的请求体
 */
data class Paas3UpdateRomRequest(
    val padCode: String? = null,
    val imageId: String? = null,
)
