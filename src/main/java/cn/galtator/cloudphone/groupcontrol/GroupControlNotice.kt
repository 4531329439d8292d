/*
 * Rewrites a raw control-failure message for display: it strips provider names, replaces supplier
 * and SDK wording with generic terms, and removes empty brackets and leading colons.
 */
package cn.galtator.cloudphone.groupcontrol

import kotlin.text.Regex
import kotlin.text.RegexOption

private val supplierDescription = Regex(
    """(?:百度(?:智能云)?|零一(?:云)?|火山(?:引擎)?|Baidu|Lingyi|Volcano|ByteDance)\s*(?:供应商|厂商)?\s*""",
    RegexOption.IGNORE_CASE,
)

fun groupControlNotice(message: String): String {
    val value = message
        .replace(supplierDescription, "")
        .replace("供应商", "设备类型")
        .replace("厂商", "设备类型")
        .replace(Regex("""\bSDK\b""", RegexOption.IGNORE_CASE), "连接服务")
        .replace(Regex("""[（(]\s*[）)]"""), "")
        .trim()
        .trimStart(':', '：')
        .trim()
    // A message that becomes blank after cleanup is replaced by a generic retry prompt.
    return value.ifBlank { "操作未完成，请重试" }
}
