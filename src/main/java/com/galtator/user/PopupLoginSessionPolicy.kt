/*
 * Issues popup login session ids: a logged-out user gets null, a non-blank current id is kept, and
 * a blank or null id is replaced by a fresh UUID.
 */
package com.galtator.user

import java.util.UUID

object PopupLoginSessionPolicy {
    fun start(create: () -> String = { UUID.randomUUID().toString() }): String = create()

    fun ensure(
        current: String?,
        loggedIn: Boolean,
        create: () -> String = { UUID.randomUUID().toString() },
    ): String? {
        if (!loggedIn) return null
        return current?.ifBlank { null } ?: start(create)
    }
}
