/*
 * Request body naming a supplier type and the pad codes to obtain tokens for.
 */
package cn.galtator.cloudphone.service.vo

data class Paas3SdkTokenRequest(
    val supplierType: String,
    val padCodes: List<String>,
)
