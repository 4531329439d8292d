/*
 * Re-creates the render view on each emission, but only while its captured generation still
 * matches and the activity is neither finishing nor destroyed.
 */
package cn.galtator.cloudphone.activity

import kotlinx.coroutines.flow.FlowCollector

internal class ReconnectCollector(
    private val reconnectGeneration: Int,
    private val activity: CvmGalnoLixActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (reconnectGeneration != activity.playbackGeneration) return
        if (activity.isFinishing || activity.isDestroyed) return
        activity.initRenderView(activity.cloudVM)
    }
}
