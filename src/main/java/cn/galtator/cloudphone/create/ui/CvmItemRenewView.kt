/*
 * Renders one cloud-device renewal row: device name, formatted ID, a live countdown to expiry and
 * an expiring-soon tag, plus a selection checkbox only in bulk renew mode. setViewSelected binds a
 * CvmItemData.Renew and stores its expiry in deadline. The ExpiredTimerUtils observer registered
 * at construction then re-runs the same two display helpers whenever it fires, so the text and
 * colours refresh without rebinding. Selection state is written back into the Renew object and
 * reported through mSimpleOnCheckListener.
 */
package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.galtator.cloudphone.create.adapter.CvmItemData
import cn.galtator.cloudphone.helper.adapter.SimpleOnCheckListener
import cn.galtator.cloudphone.home.RenewMode
import com.blankj.utilcode.util.StringUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.ItemCvmRenewBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.utils.FormatterUtils
import com.galtator.utils.gone
import com.galtator.utils.visible
import com.britenia.ability.utils.ResUtil
import kotlin.math.abs

class CvmItemRenewView : BaseCvmView {
    /**
     * Receives the row position, the device ID as a string, the clicked view and the new selected
     * state whenever the user toggles selection in bulk mode.
     */
    var mSimpleOnCheckListener: SimpleOnCheckListener<String>? = null
    private val mBinding: ItemCvmRenewBinding
    /**
     * Null until setViewSelected runs, so observer callbacks before the first bind update nothing.
     */
    private var deadline: Long? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mBinding = ItemCvmRenewBinding.inflate(LayoutInflater.from(context), this, true)
        // Each callback recomputes the countdown and tag against the current deadline, so a
        // rebound row follows the new device's expiry.
        ExpiredTimerUtils.observe(this) {
            deadline?.let {
                showTimeRemaining(mBinding.tvTimeRemaining, it)
                showExpiringSoonTag(mBinding.tvExpiringSoon, mBinding.tvTimeRemaining, it)
            }
        }
    }

    /**
     * Meant to be called on every bind: it sets deadline and, in bulk mode, replaces both click
     * handlers with ones bound to this position and item.
     */
    fun setViewSelected(position: Int, renew: CvmItemData.Renew, mode: RenewMode) {
        deadline = renew.deviceTimeRemaining
        mBinding.run {
            when (mode) {
                is RenewMode.Bulk -> {
                    visible(cbSelected)
                    // Restores the stored selection so a recycled row reflects this item rather
                    // than the previous one.
                    cbSelected.isSelected = renew.isSelected
                    llCard.click {
                        // Tapping the whole card toggles exactly as tapping the checkbox does; the
                        // new state is mirrored into renew so it survives rebinding.
                        cbSelected.isSelected = !cbSelected.isSelected
                        renew.isSelected = cbSelected.isSelected
                        mSimpleOnCheckListener?.onChecked(
                            position,
                            renew.deviceId.toString(),
                            it,
                            cbSelected.isSelected
                        )
                    }
                    cbSelected.setOnClickListener {
                        cbSelected.isSelected = !cbSelected.isSelected
                        renew.isSelected = cbSelected.isSelected
                        mSimpleOnCheckListener?.onChecked(
                            position,
                            renew.deviceId.toString(),
                            it,
                            cbSelected.isSelected
                        )
                    }
                }

                else -> {
                    gone(cbSelected)
                }
            }
            tvDeviceName.text = renew.deviceName
            tvDeviceId.text = StringUtils.getString(
                R.string.format_device_id,
                renew.deviceId
            )
            showTimeRemaining(mBinding.tvTimeRemaining, renew.deviceTimeRemaining)
            showExpiringSoonTag(
                mBinding.tvExpiringSoon,
                mBinding.tvTimeRemaining,
                renew.deviceTimeRemaining
            )
        }
    }


    private fun showTimeRemaining(tvTimeRemaining: TextView, expiredTime: Long) {
        val remainingTimeMillis = ExpiredTimerUtils.remainingTimeMillis(expiredTime)
        if (remainingTimeMillis == null) {
            // No remaining time is available, so a placeholder is shown instead of a duration.
            tvTimeRemaining.text = "--"
            return
        }
        // Zero counts as expired; the formatted days/hours/minutes string is displayed only when
        // the remainder is positive.
        val isExpired = remainingTimeMillis <= 0
        val dayFormat = ResUtil.getString(R.string.commons_day_format)
        val hourFormat = ResUtil.getString(R.string.commons_hour_format)
        val minuteFormat = ResUtil.getString(R.string.commons_minute_format)
        val timeStr: String = FormatterUtils.formatTimeMillisWithDDhhmm(
            abs(remainingTimeMillis),
            dayFormat,
            hourFormat,
            minuteFormat
        )
        if (isExpired) {
            tvTimeRemaining.text = StringUtils.getString(R.string.device_has_expired)
        } else {
            tvTimeRemaining.text = timeStr
        }
    }

    private fun showExpiringSoonTag(tvExpiring: TextView, tvTimeRemaining: TextView, expiredTime: Long) {
        val remainingTimeMillis = ExpiredTimerUtils.remainingTimeMillis(expiredTime)
        val redColor = ContextCompat.getColor(context, R.color.red_primary)
        val t2Color = ContextCompat.getColor(context, R.color.t2_color)
        // The window runs from 1 ms to 259,200,000 ms (3 days). For example, 2 days left is
        // 172,800,000 ms, so the tag shows in red. A zero, negative or null remainder hides the
        // tag and restores the t2 colour.
        val isExpiringSoon = remainingTimeMillis != null && remainingTimeMillis in 1..3L * 24 * 60 * 60 * 1000
        if (isExpiringSoon) {
            visible(tvExpiring)
            tvExpiring.setTextColor(
                redColor
            )  // 与前面文案颜色相同
            tvTimeRemaining.setTextColor(redColor)
        } else {
            gone(tvExpiring)
            tvTimeRemaining.setTextColor(t2Color)
        }
    }
}
