/*
 * Gson maps the snake_case token payload onto camelCase fields. The response can be converted into
 * the SDK's Paas3StreamToken, and its toString keeps secrets out of logs.
 */
package cn.galtator.cloudphone.service.vo

import cn.galtator.cloudphone.sdk.paas3.Paas3StreamToken
import com.google.gson.annotations.SerializedName

data class Paas3SdkTokenResponse(
    @SerializedName("access_token")
    val accessToken: String? = null,

    @SerializedName("token_type")
    val tokenType: String? = null,

    @SerializedName("expires_in")
    val expiresIn: Long? = null,

    @SerializedName("expires_at")
    val expiresAt: Long? = null,

    @SerializedName("instance_code")
    val instanceCode: String? = null,

    @SerializedName("granted_scope")
    val grantedScope: String? = null,

    @SerializedName("base_url")
    val baseUrl: String? = null,

    @SerializedName("external_user_id")
    val externalUserId: String? = null,
) {
    /**
     * expiresIn, grantedScope and externalUserId are dropped here, so the stream token carries
     * only the absolute expiresAt, not the relative lifetime.
     */
    fun toPaas3StreamToken(): Paas3StreamToken = Paas3StreamToken(
        accessToken = accessToken,
        baseUrl = baseUrl,
        tokenType = tokenType,
        expiresAt = expiresAt,
        instanceCode = instanceCode,
    )

    /** 仅允许打印非敏感字段; accessToken/externalUserId/baseUrl 一律屏蔽. */
    override fun toString(): String = buildString {
        append("Paas3SdkTokenResponse(")
        append("accessToken=").append(redacted(accessToken))
        append(", tokenType=").append(tokenType)
        append(", expiresIn=").append(expiresIn)
        append(", expiresAt=").append(expiresAt)
        append(", instanceCode=").append(instanceCode)
        append(", grantedScope=").append(grantedScope)
        // Unlike accessToken, baseUrl and externalUserId do not even reveal a length. An absent
        // value still prints as null, so it can be told apart from a present one.
        append(", baseUrl=").append(if (baseUrl != null) "***(redacted)" else null)
        append(", externalUserId=").append(if (externalUserId != null) "***(redacted)" else null)
        append(")")
    }

    /**
     * Shows only the length: a 40-character token prints as ***(40), and null stays null.
     */
    private fun redacted(value: String?): String? = value?.let { "***(${it.length})" }
}
