/*
 * Pure deadline checks in milliseconds against a current time that may be unknown.
 */
@file:JvmName("LiveConfirmationKt")

package com.galtator.utils

/**
 * Only monthly devices are limited, and an unknown current time lets the operation through.
 */
internal fun deviceDeadlineAllowsOperation(
    monthly: Boolean,
    deadline: Long,
    now: Long?,
): Boolean =
    !monthly || now == null || deadline > now

/**
 * For example, 10 minutes gives 600,000 ms, which is VALID only if every deadline lies at least
 * that far after now. An empty list is INVALID.
 */
internal fun grantDurationState(
    deadlines: List<Long>,
    minutes: Long,
    now: Long?,
): GrantDurationState {
    if (now == null) return GrantDurationState.UNKNOWN
    // The upper bound keeps minutes * 60_000 from overflowing
    if (deadlines.isEmpty() || minutes <= 0 || minutes > Long.MAX_VALUE / 60_000) {
        return GrantDurationState.INVALID
    }
    val durationMillis = minutes * 60_000
    val allValid = deadlines.all { deadline ->
        deadline > now && durationMillis <= deadline - now
    }
    return if (allValid) GrantDurationState.VALID else GrantDurationState.INVALID
}

/**
 * Needs every value present, a positive duration and a future device deadline. The duration must
 * also fit between the two deadlines, for example 60 ≤ 100 − 40.
 */
internal fun renewalTimeAvailable(
    deviceDeadline: Long?,
    authorizationDeadline: Long?,
    duration: Long?,
    now: Long?,
): Boolean =
    now != null &&
        deviceDeadline != null &&
        authorizationDeadline != null &&
        duration != null &&
        duration > 0L &&
        deviceDeadline > now &&
        duration <= deviceDeadline - authorizationDeadline
