package cn.galtator.cloudphone.service.vo

import com.google.gson.JsonElement

/**
 * Envelope whose payload is kept as raw JSON (activation code batches).
 */
class BaseResponseV3(var data: JsonElement? = null) : BaseResponse()
