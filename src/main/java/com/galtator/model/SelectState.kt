package com.galtator.model

/** How much of a group's phones are selected; a tap on the group's box moves to [nextState]. */
enum class SelectState(val isSelected: Boolean) {
    SELECTED(true),
    HALF_SELECT(false),
    UNSELECT(false);

    /** A fully selected group clears; a partly or not selected one selects all. */
    val nextState: SelectState
        get() = if (this == SELECTED) UNSELECT else SELECTED
}
