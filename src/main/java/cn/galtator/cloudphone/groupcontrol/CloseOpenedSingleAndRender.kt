/*
 * Closes the single control, then re-renders the screen after it returns.
 */
package cn.galtator.cloudphone.groupcontrol

/** 关闭已存在的单机控制实例并刷新界面。 */
internal suspend fun MobileGroupNativeActivity.closeOpenedSingleAndRender() {
    closeSingle()
    render()
}
