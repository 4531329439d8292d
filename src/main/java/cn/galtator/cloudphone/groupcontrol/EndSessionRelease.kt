package cn.galtator.cloudphone.groupcontrol

private suspend fun MobileGroupNativeActivity.releaseResolvedSession() {
    // Single control is closed before main is released.
    closeSingle()
    releaseMain()
}
