package cn.galtator.cloudphone.helper

/** Posts a tracking point by its id; the points go out through [ReportEventUtils]. */
object BuryPointHelper {
    fun postEvent(eventId: String) = ReportEventUtils.report(eventId)
}
