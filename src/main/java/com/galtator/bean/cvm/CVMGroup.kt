package com.galtator.bean.cvm

/** A group of the user's phones as the device list shows it. */
class CVMGroup(
    var groupName: String? = null,
    var userPads: MutableList<CloudVM> = ArrayList(),
    var groupId: Int = 0,
    var groupPadCount: Int = 0,
    var editable: Int = 0,
    var currUserPads: MutableList<CloudVM> = ArrayList(),
    var isSelected: Boolean = false,
) {
    /** Only groups the user made (editable 1) can be renamed or deleted. */
    val isEditable: Boolean
        get() = editable == 1

    /** Keeps in [currUserPads] the phones whose name or id holds any keyword; no keyword keeps all. */
    fun filterNameOrIds(keywords: List<String>) {
        currUserPads = userPads.filterTo(ArrayList()) { pad ->
            keywords.isEmpty() || keywords.any {
                pad.padName.orEmpty().contains(it, true) || pad.getSubCode().contains(it) || pad.equipmentId.toString().contains(it)
            }
        }
    }

    /** The search box's form: one keyword, blank keeps all. */
    fun filterNameOrId(keyword: String) = filterNameOrIds(listOf(keyword.trim()).filter { it.isNotEmpty() })

    /** Leaves batch mode with no phone of this group selected. */
    fun clearAllSelected() = userPads.forEach { it.isSelected = false }
}
