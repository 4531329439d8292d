/*
 * Enumerates the navigation actions accepted by NativeGroupController.navigate.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

internal enum class NativeNavigation {
    BACK,
    HOME,
    RECENTS,
}
