/*
 * Rebuilds the render view with the activity's current cloud VM on every emission, with no
 * generation or lifecycle check.
 */
package cn.galtator.cloudphone.activity

import kotlinx.coroutines.flow.FlowCollector

internal class RenderViewCollector(
    val activity: CvmPhoneActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.initRenderView(activity.cloudVM)
    }
}
