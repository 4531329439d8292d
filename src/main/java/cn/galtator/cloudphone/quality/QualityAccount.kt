/*
 * Immutable value grouping a user ID, session ID and environment.
 */
package cn.galtator.cloudphone.quality

data class QualityAccount(
    val userId: String,
    val sessionId: String,
    val environment: String,
)
