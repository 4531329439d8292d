/*
 * Immutable value carrying version, product, client, environment, user ID and an integer level.
 */
package cn.galtator.cloudphone.quality

data class QualityRecord(
    val version: Int,
    val product: String,
    val client: String,
    val environment: String,
    val userId: String,
    val level: Int,
)
