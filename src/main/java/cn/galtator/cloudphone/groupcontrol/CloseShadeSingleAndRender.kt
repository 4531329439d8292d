/*
 * Suspends through closeSingle first; render runs only once it returns.
 */
package cn.galtator.cloudphone.groupcontrol

/** 关闭单机控制并刷新界面。 */
internal suspend fun MobileGroupNativeActivity.closeShadeSingleAndRender() {
    closeSingle()
    render()
}
