package com.galtator

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab of a flyco CommonTabLayout: its title and the icons shown when selected or not (0 for none). */
class TabEntity(
    val title: String,
    val selectedIcon: Int,
    val unSelectedIcon: Int,
) : CustomTabEntity {
    override fun getTabTitle(): String = title
    override fun getTabSelectedIcon(): Int = selectedIcon
    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
