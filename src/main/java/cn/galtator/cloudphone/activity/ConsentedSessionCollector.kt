/*
 * Starts rendering for the activity's current cloud VM each time the flow emits, with no
 * generation or lifecycle check.
 */
package cn.galtator.cloudphone.activity

import kotlinx.coroutines.flow.FlowCollector

internal class ConsentedSessionCollector(
    private val activity: CvmGalnoLixActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.initRenderView(activity.cloudVM)
    }
}
