/*
 * Maps token JSON through Gson annotations, accepting several alternate names for the instance
 * code. Derived getters yield the non-blank token, normalized base URL, instance ID and
 * millisecond expiry that the configurator requires. toString masks the secrets.
 */
package cn.galtator.cloudphone.sdk.paas3

import com.google.gson.annotations.SerializedName

data class Paas3StreamToken(
    val token: String? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null,
    @SerializedName("base_url") val baseUrl: String? = null,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("instance_id") val instanceId: String? = null,
    @SerializedName(
        value = "instance_code",
        alternate = ["instanceCode", "plex_instance_code", "plexInstanceCode"],
    )
    val instanceCode: String? = null,
) {
    /**
     * Prefers token over accessToken, so a blank token falls back to accessToken. The result is
     * null when both are blank or missing.
     */
    val plexAccessToken: String?
        get() = token?.takeIf(String::isNotBlank)
            ?: accessToken?.takeIf(String::isNotBlank)

    /**
     * Trims whitespace and trailing slashes, then strips the SDK path, e.g. " host/api/v1/sdk/ "
     * becomes "host". A blank result becomes null.
     */
    val plexBaseUrl: String?
        get() = baseUrl
            ?.trim()
            ?.trimEnd('/')
            ?.removeSuffix(PLEX_SDK_PATH)
            ?.takeIf(String::isNotBlank)

    /**
     * instanceCode wins over instanceId. Each counts only when non-blank.
     */
    val plexInstanceId: String?
        get() = instanceCode?.takeIf(String::isNotBlank)
            ?: instanceId?.takeIf(String::isNotBlank)

    // Values above the threshold are already milliseconds; smaller ones are epoch seconds.
    val expiresAtMs: Long
        get() = expiresAt?.let { value ->
            if (value > EPOCH_SECONDS_THRESHOLD) value else value * MILLIS_PER_SECOND
        } ?: 0L

    /**
     * Secrets show only their length, e.g. a 32-character token prints as ***(32). A present
     * baseUrl is fully masked.
     */
    override fun toString(): String {
        return "Paas3StreamToken(" +
            "token=${token.redacted()}, " +
            "accessToken=${accessToken.redacted()}, " +
            "expiresAt=$expiresAt, " +
            "baseUrl=${baseUrl?.let { "***(redacted)" }}, " +
            "tokenType=$tokenType, " +
            "instanceId=$instanceId, " +
            "instanceCode=$instanceCode" +
            ")"
    }

    private fun String?.redacted(): String? = this?.let { "***(${it.length})" }

    private companion object {
        const val PLEX_SDK_PATH = "/api/v1/sdk"
        const val EPOCH_SECONDS_THRESHOLD = 10_000_000_000L
        const val MILLIS_PER_SECOND = 1_000L
    }
}
