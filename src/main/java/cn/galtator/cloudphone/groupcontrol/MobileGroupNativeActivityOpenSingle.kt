/*
 * Reopens a member by closing the single view, then reconnecting with its paused state.
 */
package cn.galtator.cloudphone.groupcontrol

internal suspend fun MobileGroupNativeActivity.reopenMember(member: MobileGroupMember, wasPaused: Boolean) {
    closeSingle()
    connect(member, wasPaused)
}
