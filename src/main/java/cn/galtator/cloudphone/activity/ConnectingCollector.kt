/*
 * A flow collector that ignores each Unit value and calls connecting once for every emission it
 * receives.
 */
package cn.galtator.cloudphone.activity

import kotlinx.coroutines.flow.FlowCollector

/**
 * 每收到一次事件就调用 [CvmBaiduActivity.connecting]。
 */
internal class ConnectingCollector(private val activity: CvmBaiduActivity) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.connecting()
    }
}
