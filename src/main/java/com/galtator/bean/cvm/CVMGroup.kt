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
)
