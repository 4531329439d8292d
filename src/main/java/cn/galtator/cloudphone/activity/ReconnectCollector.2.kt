/*
 * Rebuilds the render view on each emission, but ignores emissions once playbackGeneration has
 * moved past its generation or the activity is finishing or destroyed.
 */
package cn.galtator.cloudphone.activity

import kotlinx.coroutines.flow.FlowCollector

internal class PhoneReconnectCollector(
    val generation: Int,
    val activity: CvmPhoneActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (generation == activity.playbackGeneration &&
            !activity.isFinishing && !activity.isDestroyed) {
            activity.initRenderView(activity.cloudVM)
        }
    }
}
