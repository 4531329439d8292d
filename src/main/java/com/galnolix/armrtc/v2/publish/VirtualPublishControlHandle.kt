package com.galnolix.armrtc.v2.publish

interface VirtualPublishControlHandle {
    fun isPublishing(): Boolean
    /**
     * Defaults to null, so implementations without a local uid need not override it.
     */
    val localUid: String? get() = null
    suspend fun start(
        cameraRequested: Boolean,
        audioRequested: Boolean,
        cameraFrontRequested: Boolean?,
    )

    suspend fun stop()

    /** Stop because of a kick; default delegates to stop(). */
    suspend fun stopByKick() {
        stop()
    }

    /** Marks that a kick is incoming; default does nothing. */
    fun markIncomingKick() {}
}
