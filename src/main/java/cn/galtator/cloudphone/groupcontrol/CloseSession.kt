package cn.galtator.cloudphone.groupcontrol

private suspend fun MobileGroupNativeActivity.closeResolvedSession() {
    // There is no catch here, so a failing close propagates to the caller.
    MobileGroupApi.close(sessionId)
}
