/*
 * Outcome of grantDurationState; UNKNOWN means the current time is missing.
 */
package com.galtator.utils

enum class GrantDurationState {
    UNKNOWN,
    INVALID,
    VALID,
}
