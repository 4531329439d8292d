/*
 * Collects the chosen (day, hour) pair, renders it in the duration text and then re-evaluates the
 * submit button state.
 */
package cn.galtator.cloudphone.mine.devicegrant

import cn.galtator.cloudphone.R
import kotlinx.coroutines.flow.FlowCollector

class DayHourCollector(
    private val activity: DeviceGrantActivity,
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) = updateDayHour(value)

    suspend fun updateDayHour(dayHour: Pair<Int, Int>) {
        // Only the sum is tested: (0, 0) shows the unset text in the secondary color, while (0, 3)
        // or (1, 0) show the formatted duration in the primary color.
        if (dayHour.first + dayHour.second > 0) {
            activity.binding.dayHourText.text =
                activity.getString(R.string.day_hour, dayHour.first.toString(), dayHour.second.toString())
            activity.binding.dayHourText.setTextColor(activity.getColor(R.color.primary))
        } else {
            activity.binding.dayHourText.text = activity.getString(R.string.un_setting)
            activity.binding.dayHourText.setTextColor(activity.getColor(R.color.t2_color))
        }
        activity.updateSubmitState()
    }
}
