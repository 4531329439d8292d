/*
 * Fetches a customer-service URL and opens it only when it is non-blank, and prepares URLs for a
 * WebView by adding missing auth and code query parameters while keeping any fragment last.
 */
package cn.galtator.cloudphone.helper

import java.net.URI

internal suspend fun openFreshCustomerService(
    fetchUrl: suspend () -> String?,
    openUrl: (String) -> Unit,
) {
    fetchUrl()
        ?.takeIf { it.isNotBlank() }
        ?.let(openUrl)
}

internal fun customerServiceUrlForWebView(url: String, userId: String): String {
    val isChatwootEntry = runCatching {
        // A URL that URI cannot parse makes runCatching return false, so the parameters are
        // appended instead of returning the URL unchanged.
        URI(url).path.orEmpty().trimEnd('/').endsWith("/customer/customerService/chatwootEntry")
    }.getOrDefault(false)
    if (isChatwootEntry) return url

    val base = url.substringBefore('#')
    val existingKeys = base.substringAfter('?', "")
        .split('&')
        .map { parameter -> parameter.substringBefore('=') }
    val missingParameters = buildList {
        if ("auth" !in existingKeys) add("auth=commonAuth")
        if ("code" !in existingKeys) add("code=vmos-$userId")
    }
    if (missingParameters.isEmpty()) return url

    val separator = if ('?' in base) '&' else '?'
    val fragment = url.takeIf { '#' in it }?.substringAfter('#')?.let { "#$it" }.orEmpty()
    return base + separator + missingParameters.joinToString("&") + fragment
}
