/*
 * Closes the single-device view, then releases the main connection in sequence.
 */
package cn.galtator.cloudphone.groupcontrol

internal suspend fun MobileGroupNativeActivity.closeSingleAndReleaseMain() { closeSingle(); releaseMain() }
