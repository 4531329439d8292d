/*
 * Checks a PaaS3 stream token and copies its Plex settings onto a caller-supplied PhonePlayConfig
 * builder, returning that same builder. Every check runs before the builder is touched. An
 * unsupported supplier type or a missing instance ID, base URL or access token throws
 * IllegalArgumentException.
 */
package cn.galtator.cloudphone.sdk.paas3

import com.belbelio.armcloudsdk.config.PhonePlayConfig
import com.belbelio.armcloudsdk.def.BackendType

object Paas3StreamSdkConfigurator {

    fun configure(
        builder: PhonePlayConfig.Builder,
        supplierType: String?,
        streamToken: Paas3StreamToken,
    ): PhonePlayConfig.Builder {
        require(Paas3StreamSdkContract.supports(supplierType)) {
            "PaaS3 SDK only supports supplierType=${Paas3StreamSdkContract.SUPPLIER_TYPE}"
        }
        val instanceId = requireNotNull(streamToken.plexInstanceId) {
            "PaaS3 stream instance ID is required"
        }
        val baseUrl = requireNotNull(streamToken.plexBaseUrl) {
            "PaaS3 stream base URL is required"
        }
        val accessToken = requireNotNull(streamToken.plexAccessToken) {
            "PaaS3 stream access token is required"
        }
        // The instance ID is used as both pad code and Plex instance ID. Expiry is 0 when the
        // token has none.
        return builder
            .backendType(BackendType.PLEX_V2)
            .padCode(instanceId)
            .plexBaseUrl(baseUrl)
            .plexAccessToken(accessToken)
            .plexInstanceId(instanceId)
            .plexTokenExpiresAtMs(streamToken.expiresAtMs)
    }
}
