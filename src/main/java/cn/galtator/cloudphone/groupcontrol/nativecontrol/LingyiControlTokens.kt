/*
 * Turns a credential response into one LingYiKeyBean for a batch of pads, or throws
 * IllegalStateException. The data may be a single object or an array, and each element must be an
 * object. Every requested pad must match exactly one record with a non-blank key and secret, and
 * all matched records must share one key pair. The result is the first pad's record, with its
 * expiry replaced by the batch's earliest expiry.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.LingYiKeyBean
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal fun lingyiControlTokens(
    response: BaseResponseV2<JsonElement?>,
    padCodes: List<String>,
): LingYiKeyBean {
    if (!response.isOk()) {
        throw IllegalStateException("获取该设备连接凭据失败（${response.code}）")
    }
    val rawRecords = response.data.toRecordList()
    if (padCodes.isEmpty() || rawRecords.isEmpty()) {
        throw IllegalStateException("该设备连接凭据不完整，请重试")
    }
    // A single non-object element rejects the whole batch instead of being skipped.
    val recordsByPad = rawRecords.map {
        if (!it.isJsonObject) {
            throw IllegalStateException("该设备连接凭据不完整，请重试")
        }
        it.toLingYiKeyBean()
    }
    // Results follow padCodes order. For example, padCodes [A, B] with records A, A, B throws,
    // because A matches twice.
    val selectedTokens = padCodes.map { padCode ->
        recordsByPad.filter { it.padCode == padCode }.let { records ->
            if (records.size != 1) {
                throw IllegalStateException("该设备连接凭据不完整，请重试")
            }
            records.single()
        }
    }.also { selectedTokens ->
        if (
            selectedTokens.any {
                it.accessKey.isNullOrBlank() || it.accessSecretKey.isNullOrBlank()
            }
        ) {
            throw IllegalStateException("该设备连接凭据不完整，请重试")
        }
    }
    // The earlier emptiness check guarantees first() has an element.
    val accountCredential = selectedTokens.first()
    if (selectedTokens.any {
            it.accessKey != accountCredential.accessKey ||
                it.accessSecretKey != accountCredential.accessSecretKey
        }) {
        throw IllegalStateException("群控连接凭据不一致，请重新获取整批设备凭据")
    }
    // Earliest expiry of the batch, or null when any expiry can't be parsed.
    val earliestExpiry = selectedTokens
        .map { it.expireTime }
        .takeIf { expiries -> expiries.all { lingyiCredentialExpiry(it) != null } }
        ?.minByOrNull { checkNotNull(lingyiCredentialExpiry(it)) }
    // The copy keeps the first pad's padCode, key and secret, and replaces only expireTime.
    return accountCredential.copy(expireTime = earliestExpiry)
}

private fun JsonElement?.toRecordList(): List<JsonElement> = when {
    // A JSON null or a primitive yields an empty list, which the caller treats as an error.
    this == null || isJsonNull -> emptyList()
    isJsonArray -> asJsonArray.toList()
    isJsonObject -> listOf(this)
    else -> emptyList()
}

private fun JsonElement.toLingYiKeyBean() = LingYiKeyBean(
    expireTime = asJsonObject.stringField("expireTime"),
    accessSecretKey = asJsonObject.stringField("accessSecretKey"),
    accessKey = asJsonObject.stringField("accessKey"),
    padCode = asJsonObject.stringField("padCode"),
)

/**
 * A missing, non-primitive, non-string (including numeric) or blank value gives null.
 */
private fun JsonObject.stringField(key: String): String? =
    (get(key) as? JsonPrimitive)
        ?.takeIf { it.isString }
        ?.asString
        ?.takeIf { it.isNotBlank() }
