/*
 * Turns a stream's start and stop into a pair of Reporter events that share one streamId, and
 * keeps at most one open stream per helper. The start event is kept in start and its time in
 * startMillis. reportStop takes and clears that event, then fires an end event copied from it with
 * the end time, duration and reason added.
 */
package cn.galtator.cloudphone.helper.report

import com.galtator.user.UserManager
import java.util.UUID

/**
 * Reports one player's stream: a start event when pulling begins (Reporter then sends heartbeats)
 * and an end event with the duration and reason when it stops. A stop without a start reports
 * nothing.
 */
class StreamReportHelper {
    private var start: REvent.ON_EVENT_STREAM? = null
    private var startMillis = 0L

    fun reportStart(equipmentId: Int?, padCode: String?, configCode: String?, supplierType: String?, status: Int) {
        // Two starts in a row therefore report start, end, start, so a running stream is never
        // left open without its end event.
        reportStop("重新拉流")
        startMillis = System.currentTimeMillis()
        val event = REvent.ON_EVENT_STREAM(
            userId = UserManager.getUserInfo()?.userId,
            equipmentId = equipmentId,
            padCode = padCode,
            configCode = configCode,
            supplierType = supplierType,
            eventTime = startMillis.toString(),
            streamId = UUID.randomUUID().toString(),
            streamType = "start",
            startTime = startMillis.toString(),
            clientType = "android",
            controlType = status,
        )
        start = event
        Reporter.fire(event)
    }

    fun reportStop(endReason: String) {
        val started = start ?: return
        start = null
        val now = System.currentTimeMillis()
        // Duration comes from startMillis. For example, a stream started at 1000 and stopped at
        // 61000 reports 60000 ms.
        Reporter.fire(
            REvent.ON_EVENT_STREAM(
                userId = started.userId,
                equipmentId = started.equipmentId,
                padCode = started.padCode,
                configCode = started.configCode,
                supplierType = started.supplierType,
                eventTime = now.toString(),
                streamId = started.streamId,
                streamType = "end",
                startTime = started.startTime,
                endTime = now.toString(),
                duration = now - startMillis,
                endReason = endReason,
                clientType = started.clientType,
                controlType = started.controlType,
            )
        )
    }
}
