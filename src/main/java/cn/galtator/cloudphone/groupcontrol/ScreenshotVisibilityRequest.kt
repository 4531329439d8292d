package cn.galtator.cloudphone.groupcontrol

/** Pad codes whose screenshots came into or left the group-control view. */
data class ScreenshotVisibilityRequest(
    var viewerId: String? = null,
    var viewerSequence: Long? = null,
    var entered: List<String> = emptyList(),
    var left: List<String> = emptyList(),
)
