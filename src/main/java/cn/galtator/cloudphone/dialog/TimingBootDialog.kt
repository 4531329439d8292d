package cn.galtator.cloudphone.dialog

import android.content.Context
import cn.galtator.cloudphone.cloudspace.ListOptionDialog
import cn.galtator.cloudphone.service.vo.StartupTimeListResponse
import com.galtator.R

/**
 * Timing boot of a device: a boot hour, repeated daily, or cancel the scheduled boot. A listener
 * answers whether the dialog stays open.
 */
class TimingBootDialog(context: Context, data: StartupTimeListResponse?) {
    private val dialog = ListOptionDialog(context)
    private var chooseListener: ((String, Int) -> Boolean)? = null
    private var cancelListener: (() -> Boolean)? = null

    init {
        dialog.addItem(context.getString(R.string.timing_boot_title))
        HOURS.forEach { dialog.addItem(it) }
        dialog.addItem(context.getString(R.string.timing_boot_cancel))
        dialog.setItemClickListener { _, index ->
            when (index) {
                0 -> true
                HOURS.size + 1 -> cancelListener?.invoke() ?: false
                else -> chooseListener?.invoke(HOURS[index - 1], DAILY) ?: false
            }
        }
    }

    fun setOnChooseListener(listener: (time: String, rebootFrequency: Int) -> Boolean) {
        chooseListener = listener
    }

    fun setCancelTimingListener(listener: () -> Boolean) {
        cancelListener = listener
    }

    fun showDialog() = dialog.showDialog()

    private companion object {
        const val DAILY = 1
        val HOURS = (0..23).map { "%02d:00".format(it) }
    }
}
